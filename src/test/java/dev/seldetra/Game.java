package dev.seldetra;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

/** The game booted once per test JVM (each test class gets its own JVM), in a fresh game directory. */
final class Game {
    private static Minecraft mc;
    static Path dir;

    private Game() {}

    static Minecraft boot() throws Exception {
        if (mc == null) {
            dir = Files.createTempDirectory("seedgen-game");
            mc = Launcher.boot(dir);
        }
        return mc;
    }

    /** Writes the current frame to target/frames/NAME.png, for looking at. */
    static void frame(String name) throws Exception {
        Path f = Path.of("target", "frames", name + ".png");
        Files.createDirectories(f.getParent());
        ImageIO.write(mc.renderFrame(), "png", f.toFile());
    }
}
