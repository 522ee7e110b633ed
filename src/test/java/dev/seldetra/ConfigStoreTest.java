/*
 * Checks the client config and its file. Values are clamped or replaced when they are out of
 * range, wrong or missing, every key is written on save, and load replaces the values in memory. A
 * file or folder under the older name is left alone when the new one exists. scanStep is rounded
 * to one of 4, 8 or 16.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class ConfigStoreTest {
    @Test
    void loadedClampedSavedWholeOldNamesLeftWhenNewExist() throws Exception {
        // Config and MapStore must not have been touched yet, so the files written below are the
        // ones that the first use loads.
        Minecraft mc = Game.boot(); // nothing has touched Config or MapStore yet
        Path cfg = Game.dir.resolve("config"), f = cfg.resolve("seedgen-map-client.properties");
        // A file under the older name. Its minimapSize=100 never shows up, because the new file
        // exists and wins.
        Files.writeString(cfg.resolve("seedatlas-client.properties"), "minimapSize=100");
        // Each entry is bad in a different way: 999 is clamped to 256, corner -3 to 0, the
        // unparsable zoom falls back to 20, 9 becomes 3.0, 6 rounds up to 8, 1 is raised to 2, 7
        // is clamped to 4, and "no" reads as false.
        Files.writeString(f, "minimapSize=999\ncorner=-3\nzoomLevel=abc\nplayerScale=9\nscanStep=6\nyRange=1\ntheme=7\nshowTime=no\n");
        Files.createDirectories(Game.dir.resolve("seedatlas"));
        Files.createDirectories(Game.dir.resolve("seedgen-map"));
        assertFalse(MapStore.hasWorld());
        assertTrue(Files.isDirectory(Game.dir.resolve("seedatlas")));
        assertEquals(256, Config.minimapSize);
        assertTrue(Files.exists(cfg.resolve("seedatlas-client.properties")));
        assertEquals(0, Config.corner);
        assertEquals(20, Config.zoomLevel);
        assertEquals(3.0f, Config.playerScale);
        assertEquals(8, Config.scanStep);
        assertEquals(2, Config.yRange);
        assertEquals(4, Config.theme);
        assertFalse(Config.showTime);
        assertEquals(96, Config.scanRadius);

        Launcher.openWorld(mc, "c", 1, 0, 0);
        mc.tick();
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_N);
        mc.tick();
        mc.moveMouse(260, 40); // "Seed scan" tab
        mc.clickMouse(0);
        // Lowering "Seed detail" from Medium to Low sets scanStep to 16, and closing the screen
        // saves the whole file.
        mc.moveMouse(120, 92); // "Seed detail": Medium -> Low
        mc.clickMouse(0);
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f)) { p.load(r); }
        assertEquals(26, p.size());
        assertEquals("16", p.getProperty("scanStep"));
        assertEquals("256", p.getProperty("minimapSize"));
        // load() must replace the value in memory with the saved 16.
        Config.scanStep = 4;
        Config.load();
        assertEquals(16, Config.scanStep);

        // Each pair is (written, loaded): 3 becomes 4, 5 becomes 8, 9 becomes 16, and -2 becomes
        // 4.
        for (int[] s : new int[][] {{3, 4}, {5, 8}, {9, 16}, {-2, 4}}) {
            Files.writeString(f, "scanStep=" + s[0]);
            Config.load();
            assertEquals(s[1], Config.scanStep);
        }
        mc.disconnect();
    }
}
