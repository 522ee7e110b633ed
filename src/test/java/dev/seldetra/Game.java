/*
 * Boots the game lazily, once per JVM, into a fresh temporary game directory, and keeps that
 * client and directory for the other test classes to use.
 */
package dev.seldetra;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/** The game booted once per test JVM (each test class gets its own JVM), in a fresh game directory. */
final class Game {
    private static Minecraft mc;
    /**
     * Game directory of the booted client; it is null until boot() has run.
     */
    static Path dir;

    private Game() {}

    /**
     * The first call creates the directory and boots the client, and later calls return the same
     * instance.
     */
    static Minecraft boot() throws Exception {
        if (mc == null) {
            dir = Files.createTempDirectory("seedgen-game");
            mc = Launcher.boot(dir);
        }
        return mc;
    }

    /** A left click where the mouse is moved to. */
    static void click(double x, double y) { mc.moveMouse(x, y); mc.clickMouse(0); }
}
