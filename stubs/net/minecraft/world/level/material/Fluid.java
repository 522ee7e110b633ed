// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (host stand-in, not the real class).
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

/**
 * Concrete with a fixed tag set here; Minecraft's Fluid is abstract.
 */
public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;
    private final FluidState state;

    public Fluid(String name, Set<TagKey<Fluid>> tags) {
        this.name = name;
        this.tags = tags;
        this.state = new FluidState(this);
    }

    public FluidState defaultFluidState() { return state; }
    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
    @Override public String toString() { return "Fluid{" + name + "}"; }
}
