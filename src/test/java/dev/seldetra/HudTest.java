/*
 * Checks the HUD on a 427x240 GUI: where the minimap sits in each corner, its size and its hiding,
 * the zoom key cycling and being saved, on-screen waypoint markers projecting and pinning to the
 * edge, and the map themes' background, grid and terrain tint. The world, key, click and frame
 * helpers come from ScreensTest.
 */
package dev.seldetra;

import static dev.seldetra.ScreensTest.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import host.Launcher;

import java.awt.image.BufferedImage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

/** J2, J3, J8, J27: the HUD layers, the zoom key and the themes, on a 427x240 GUI. */
class HudTest {
    /**
     * True when the pixel is opaque black, the colour of the minimap's frame.
     */
    static boolean black(BufferedImage f, int x, int y) { return f.getRGB(x, y) == 0xFF000000; }

    @Test
    void minimapCornersSizeAndHiding() throws Exception {
        world();
        while (MapData.chunks < 50) Launcher.ticks(mc, 1);
        for (int i = 0; i < 4; i++) { // Config.corner: 0, 2 on the left, 0, 1 at the top, 8 px in
            // Even corners sit on the left and odd ones on the right; corners below 2 sit at the
            // top. For example, corner 3 with s = 128 gives x = 291 and y = 104.
            int s = Config.minimapSize, c = Config.corner, x = c % 2 == 0 ? 8 : 427 - s - 8, y = c < 2 ? 8 : 240 - s - 8;
            BufferedImage f = mc.renderFrame();
            // Both frame pixels just outside the map, at the top-left and the bottom-right, must
            // be black.
            assertTrue(black(f, x - 1, y - 1) && black(f, x + s, y + s), "corner " + c);
            assertFalse(black(f, c % 2 == 0 ? 426 - s - 8 : 8, y - 1));
            String t = ModBus.clock(mc); // below the map, or above it at the bottom
            assertTrue(shows(f, t, x + (s - mc.font.width(t)) / 2, c < 2 ? y + s + 4 : y - 13, 0xFFFFFFFF));
            int red = 0, arrow = 0;
            for (int u = 0; u < s; u++)
                for (int v = 0; v < s; v++) {
                    int p = f.getRGB(x + u, y + v);
                    // Counts red pixels of the north marker on the top rim and of the player arrow
                    // near the centre.
                    if (p == 0xFFFF5050 && Math.abs(u - s / 2) < 5 && v < 12) red++;    // N on the top rim
                    if (p == 0xFFD8302A && Math.abs(u - s / 2) < 5 && Math.abs(v - s / 2) < 5) arrow++;
                }
            assertTrue(red > 0 && arrow > 0);
            // These clicks move the minimap to the next corner, so the loop covers all four.
            key(GLFW_KEY_N);
            click(63, 40);
            click(129, 116);          // Minimap position
            click(213, 208);
        }
        key(GLFW_KEY_N);
        click(53 + 0.5 * 152, 92);    // size 160
        click(213, 208);
        BufferedImage f = mc.renderFrame();
        // With size 160, the right-hand x is 427 − 160 − 8 = 259 and the bottom y is 240 − 160 − 8
        // = 72.
        int x = Config.corner % 2 == 0 ? 8 : 259, y = Config.corner < 2 ? 8 : 72;
        assertTrue(black(f, x - 1, y - 1) && black(f, x + 160, y + 160));
        mc.options.hideGui = true;
        assertFalse(black(mc.renderFrame(), x - 1, y - 1));
        mc.options.hideGui = false;
        key(GLFW_KEY_M);              // the layers under the open map draw no minimap
        // Only the GUI layers are drawn into a fresh image, to show that they draw no minimap
        // while the map screen is open.
        f = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
        mc.layers.render(new GuiGraphics(mc, f), DeltaTracker.ONE);
        assertFalse(black(f, x - 1, y - 1));
    }

    @Test
    void zoomKeyCyclesAndSaves() throws Exception {
        world();
        int z = Config.zoomLevel;
        key(GLFW_KEY_Z);
        // The zoom goes up by one and wraps from 20 back to 1.
        assertEquals(z % 20 + 1, Config.zoomLevel);
        while (Config.zoomLevel != 20) key(GLFW_KEY_Z);
        key(GLFW_KEY_Z);
        assertEquals(1, Config.zoomLevel);
        assertTrue(saved().contains("zoomLevel=1"));
    }

    @Test
    void markersProjectPinAndHide() throws Exception {
        world();
        mc.player.setYRot(0);         // looking along +Z
        key(GLFW_KEY_L);
        click(311, 104);
        type("40");                   // Z 0 -> 040
        key(GLFW_KEY_ENTER);
        BufferedImage f = mc.renderFrame(); // 40 ahead, 0.53 below the eye: (213.5, 122.3)
        assertEquals(0xFFE03030, f.getRGB(214, 122));
        assertTrue(shows(f, "Waypoint", 214 - mc.font.width("Waypoint") / 2, 103, 0xFFE03030));
        assertTrue(shows(f, "40 m", 214 - mc.font.width("40 m") / 2, 132, 0xFFFFFFFF));
        // With the waypoint behind the player it is pinned to the bottom edge at y 218, and its
        // name is not drawn.
        mc.player.setYRot(180);       // behind: pinned to the bottom edge, without its name
        f = mc.renderFrame();
        assertEquals(0xFFE03030, f.getRGB(214, 218));
        assertFalse(shows(f, "Waypoint", 214 - mc.font.width("Waypoint") / 2, 199, 0xFFE03030));
        mc.player.setYRot(0);
        key(GLFW_KEY_M);
        click(213, 160);              // edit it on the map: Show on map: no
        click(255, 180);
        key(GLFW_KEY_ENTER);
        key(GLFW_KEY_M);
        assertNotEquals(0xFFE03030, mc.renderFrame().getRGB(214, 122));
    }

    @Test
    void themesGiveBackgroundTintAndGrid() throws Exception {
        world();
        while (MapData.chunks < 400) { Launcher.ticks(mc, 1); Thread.sleep(5); }
        key(GLFW_KEY_M);
        mc.moveMouse(213, 120);
        // Zoomed out to 0.125 px per block, the left strip of the map is unmapped background.
        for (int i = 0; i < 10; i++) mc.scrollMouse(-1); // 0.125 px a block: corners unmapped
        int[] bg = {0xFF0A2A66, 0xFF0E1014, 0xFF08090B, 0xFF3B2F1E, 0xFF021006};
        float[][] tint = {{.58f, .8f, 1}, {1, 1, 1}, {.62f, .62f, .7f}, {1, .88f, .66f}, {.45f, 1, .55f}};
        int[] p = new int[5];
        for (int i = 0; i < 5; i++) {
            int t = Config.theme;
            BufferedImage f = mc.renderFrame();
            // In a 40x60 strip, b counts background pixels and lines counts the columns that have
            // no background at all. Only themes 0 and 4 (t % 4 == 0) may have such columns.
            int b = 0, lines = 0;           // Blueprint and Terminal draw full-height grid lines
            for (int x = 0; x < 40; x++) {
                int o = 0;
                for (int y = 140; y < 200; y++) o += f.getRGB(x, y) == bg[t] ? 0 : 1;
                b += 60 - o;
                lines += o == 60 ? 1 : 0;
            }
            assertTrue(b > 1500 && lines > 0 == (t % 4 == 0), "theme " + t);
            p[t] = f.getRGB(201, 108);  // terrain north-west of the player
            key(GLFW_KEY_N);
            click(63, 40);
            // The next theme. After five passes every theme has been seen and p holds one terrain
            // pixel for each.
            click(297, 164);           // Map theme: next
            click(213, 208);
        }
        for (int t = 0; t < 5; t++)
            for (int k = 0; k < 3; k++)
                assertEquals((p[1] >> (16 - 8 * k) & 255) * tint[t][k], p[t] >> (16 - 8 * k) & 255, 3, "theme " + t);
    }
}
