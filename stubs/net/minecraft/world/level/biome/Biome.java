// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome (host stand-in, not the real class).
package net.minecraft.world.level.biome;

/** A biome value; the generator and the mod go by its key and tags. */
public final class Biome {
}
