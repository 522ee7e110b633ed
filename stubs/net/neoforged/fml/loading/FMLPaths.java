// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths (host stand-in, not the real class).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only CONFIGDIR here; NeoForge's FMLPaths also has GAMEDIR and MODSDIR.
     */
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run");
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return gameDir.resolve(relative).toAbsolutePath().normalize(); }

    /** Sets the game directory the other paths hang off. */
    public static void loadAbsolutePaths(Path dir) { gameDir = dir; }
}
