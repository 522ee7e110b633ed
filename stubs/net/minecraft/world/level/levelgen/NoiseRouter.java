// Stand-in for Minecraft's net.minecraft.world.level.levelgen.NoiseRouter (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

/**
 * Minecraft's router holds many more functions.
 */
public record NoiseRouter(DensityFunction initialDensityWithoutJaggedness, DensityFunction finalDensity) {}
