// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource (host stand-in, not the real class).
package net.minecraft.world.level.storage;

/** A path inside a world's save folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
