// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType (host stand-in, not the real class).
package net.minecraft.world.level.dimension;

/**
 * Minecraft's record has many more components.
 */
public record DimensionType(boolean hasCeiling, int minY, int height) {}
