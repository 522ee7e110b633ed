// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids (host stand-in, not the real class).
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

/**
 * No flowing variants here, unlike Minecraft's Fluids.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty", Set.of());
    public static final Fluid WATER = new Fluid("minecraft:water", Set.of(FluidTags.WATER));
    public static final Fluid LAVA = new Fluid("minecraft:lava", Set.of(FluidTags.LAVA));
}
