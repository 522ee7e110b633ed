// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource (host stand-in, not the real class).
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** The biome at quart coordinates (block >> 2). */
    public abstract Holder<Biome> getNoiseBiome(int qx, int qy, int qz, Climate.Sampler sampler);

    public abstract Set<Holder<Biome>> possibleBiomes();
}
