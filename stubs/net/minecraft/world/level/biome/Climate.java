// Stand-in for Minecraft's net.minecraft.world.level.biome.Climate (host stand-in, not the real class).
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.RandomState;

/**
 * Minecraft's TargetPoint holds quantized long values with a depth value. This stub's holds
 * doubles and a surface Y.
 */
public final class Climate {
    /** Climate values at a point; surface is the terrain's top block Y there (the end: island top). */
    public record TargetPoint(double temperature, double humidity, double continentalness, double erosion,
                              double weirdness, int surface) {}

    /** Samples a dimension's climate at quart coordinates (block >> 2). */
    public static final class Sampler {
        private final RandomState state;

        public Sampler(RandomState state) { this.state = state; }

        public TargetPoint sample(int qx, int qy, int qz) { return state.climate(qx << 2, qy << 2, qz << 2); }
    }
}
