// Stand-in for Minecraft's net.minecraft.world.level.biome.MultiNoiseBiomeSource (host stand-in, not the real class).
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final MultiNoiseBiomeSourceParameterList parameters;

    private MultiNoiseBiomeSource(MultiNoiseBiomeSourceParameterList parameters) { this.parameters = parameters; }

    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> preset) {
        return new MultiNoiseBiomeSource(preset.value());
    }

    @Override public Holder<Biome> getNoiseBiome(int qx, int qy, int qz, Climate.Sampler sampler) {
        // Minecraft picks the nearest climate parameter point. This stub uses fixed thresholds
        // instead.
        return parameters.pick(sampler.sample(qx, qy, qz));
    }

    @Override public Set<Holder<Biome>> possibleBiomes() { return parameters.possibleBiomes(); }
}
