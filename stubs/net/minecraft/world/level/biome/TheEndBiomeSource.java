// Stand-in for Minecraft's net.minecraft.world.level.biome.TheEndBiomeSource (host stand-in, not the real class).
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;

public class TheEndBiomeSource extends BiomeSource {
    private final Holder<Biome> end, highlands, midlands, islands, barrens;

    private TheEndBiomeSource(HolderGetter<Biome> g) {
        end = g.getOrThrow(Biomes.THE_END);
        highlands = g.getOrThrow(Biomes.END_HIGHLANDS);
        midlands = g.getOrThrow(Biomes.END_MIDLANDS);
        islands = g.getOrThrow(Biomes.SMALL_END_ISLANDS);
        barrens = g.getOrThrow(Biomes.END_BARRENS);
    }

    public static TheEndBiomeSource create(HolderGetter<Biome> biomes) { return new TheEndBiomeSource(biomes); }

    @Override public Holder<Biome> getNoiseBiome(int qx, int qy, int qz, Climate.Sampler sampler) {
        Climate.TargetPoint p = sampler.sample(qx, qy, qz);
        // For the end the sampler reports island strength as continentalness and distance from 0,0 as erosion.
        if (p.erosion() < 800) return end;
        double i = p.continentalness();
        // Minecraft's cutoffs are erosion 0.25, -0.0625 and -0.21875. This stub uses 0.35, 0.1 and
        // 0 on continentalness.
        return i > 0.35 ? highlands : i > 0.1 ? midlands : i > 0 ? barrens : islands;
    }

    @Override public Set<Holder<Biome>> possibleBiomes() { return Set.of(end, highlands, midlands, islands, barrens); }
}
