// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (host stand-in, not the real class).
package net.minecraft.core.registries;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class BuiltInRegistries {
    /**
     * These registries start empty and are never frozen, unlike Minecraft's, which are filled and
     * frozen at bootstrap.
     */
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, Lifecycle.stable());
    public static final MappedRegistry<StructureType<?>> STRUCTURE_TYPE = new MappedRegistry<>(Registries.STRUCTURE_TYPE, Lifecycle.stable());
}
