/*
 * Tests the map store on disk. Before the first tick, prepare places map files and a client config
 * under older names, including an image of the wrong size and a flags file that is too short. The
 * first test checks that these are moved to the new names and loaded chunk by chunk. The second
 * checks that regions are saved as a PNG plus flags, restored on reopening, kept apart per
 * dimension, and wiped for the current dimension only after a second click.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StoreMapTest {
    static Minecraft mc;
    static Path old, map;

    /**
     * Ticks up to 800 times at 20 ms, about 16 s, until the condition holds, then fails if it
     * still does not.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 800 && !c.getAsBoolean(); i++) { mc.tick(); Thread.sleep(20); }
        assertTrue(c.getAsBoolean());
    }

    static void png(Path p, int size, int abgr) throws Exception {
        try (NativeImage i = new NativeImage(size, size, false)) { i.fillRect(0, 0, size, size, abgr); i.writeToFile(p); }
    }

    /**
     * Flattens a region image row by row, so index i is pixel (i & 511, i >> 9) and 513 is pixel
     * 1,1.
     */
    static int[] px(NativeImage img) {
        int[] a = new int[512 * 512];
        for (int i = 0; i < a.length; i++) a[i] = img.getPixelRGBA(i & 511, i >> 9);
        return a;
    }

    @BeforeAll
    static void prepare() throws Exception {
        mc = Game.boot(); // Config and MapStore are first used on the first tick
        map = Game.dir.resolve("seedgen-map");
        old = Files.createDirectories(Game.dir.resolve("seedatlas/w_fffffffffffffffb_v2"));
        // This image is 16 pixels wide instead of 512, so the region must be skipped.
        png(old.resolve("r.5.5.png"), 16, -1);
        png(old.resolve("r.0.0.png"), 512, 0xFFFF0000);
        png(old.resolve("r.-1.0.png"), 512, 0xFF00FF00);
        Files.write(old.resolve("r.-1.0.bin"), new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}); // chunk -2,0 done; -1,0 missing
        Files.writeString(Game.dir.resolve("config/seedatlas-client.properties"), "scanRadius=40");
    }

    @Test
    void oldNamesMovedWrongSizeSkippedShortAndMissingBin() throws Exception {
        Launcher.openWorld(mc, "w", -5, 168, 8); // chunk 10,0: chunks 0,0 and -1,0 are seed-scanned only
        // Waits until chunk -1,0, which is flag index 31 of region -1,0, gets filled in, because
        // the short flags file left it out.
        until(() -> MapData.get(-1, 0) != null && MapData.get(-1, 0).flags[31] != 0);
        assertEquals("w_fffffffffffffffb_v2", MapStore.key());
        assertFalse(Files.exists(old.getParent()));
        assertEquals(40, Config.scanRadius);
        assertTrue(Files.exists(Game.dir.resolve("config/seedgen-map-client.properties")));
        assertNull(MapData.get(5, 5));
        NativeImage w = MapData.get(-1, 0).img;
        // Pixel 485 falls in flag index 30 (chunk -2,0) and keeps the loaded colour. Pixel 500
        // falls in chunk -1,0, which was painted anew.
        assertEquals(0xFF00FF00, w.getPixelRGBA(485, 5));
        assertNotEquals(0xFF00FF00, w.getPixelRGBA(500, 5));
        assertEquals(0xFFFF0000, MapData.get(0, 0).img.getPixelRGBA(5, 5));
        mc.disconnect();
    }

    @Test
    void mapSavedPerDimensionAndBackNextStartAndWiped() throws Exception {
        ServerPlayer sp = Launcher.openWorld(mc, "j", 7, 0, 0);
        until(() -> MapData.chunks > 400);
        MapData.Region r = MapData.get(0, 0);
        int[] before = px(r.img);
        byte[] flags = r.flags.clone();
        mc.disconnect();
        Path d = map.resolve("j_7_v2");
        try (NativeImage f = NativeImage.read(Files.newInputStream(d.resolve("r.0.0.png")))) {
            assertArrayEquals(before, px(f));
        }
        assertArrayEquals(flags, Files.readAllBytes(d.resolve("r.0.0.bin")));
        assertFalse(Files.exists(d.resolve("r.0.0.png.tmp")));

        sp = Launcher.openWorld(mc, "j", 7, 0, 0);
        until(() -> MapData.get(0, 0) != null);
        // The saved chunks came back; the real-chunk painter may since have painted more of them.
        MapData.Region back = MapData.get(0, 0);
        int[] now = px(back.img);
        int same = 0;
        for (int i = 0; i < 1024; i++) {
            // A flag never drops on reload. Only chunks whose flag is unchanged and nonzero are
            // compared pixel for pixel.
            assertTrue(back.flags[i] >= flags[i]);
            if (back.flags[i] != flags[i] || flags[i] == 0) continue;
            same++;
            for (int p = 0; p < 256; p++) {
                // Chunk i sits at row i >> 5 and column i & 31 of the 32 × 32 grid, and pixel p at
                // row p >> 4 and column p & 15 inside it. Chunk 33 with pixel 17 gives 17 × 512 +
                // 17 = 8721.
                int at = ((i >> 5) * 16 + (p >> 4)) * 512 + (i & 31) * 16 + (p & 15);
                assertEquals(before[at], now[at]);
            }
        }
        assertTrue(same > 100, "chunks compared: " + same);

        sp.teleportTo(sp.server.getLevel(Level.NETHER), 8, 40, 8, 0, 0);
        mc.tick();
        until(() -> MapData.chunks > 50);
        sp.teleportTo(sp.server.overworld(), 0, 80, 0, 0, 0);
        mc.tick();
        // Returning to the overworld saved the nether's map into its own folder.
        assertTrue(Files.exists(d.resolve("dim_minecraft_the_nether/r.0.0.png")));

        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_N);
        mc.tick();
        mc.moveMouse(260, 40); // "Seed scan" tab
        mc.clickMouse(0);
        mc.moveMouse(290, 68); // "Clear map and rescan", armed by the first click
        mc.clickMouse(0);
        assertTrue(Files.exists(d.resolve("r.0.0.png")));
        mc.clickMouse(0);
        assertFalse(Files.exists(d.resolve("r.0.0.png")));
        assertTrue(MapData.REGIONS.isEmpty());
        // The wipe touched only the folder of the current dimension.
        assertTrue(Files.exists(d.resolve("dim_minecraft_the_nether/r.0.0.png")));
        mc.disconnect();
    }
}
