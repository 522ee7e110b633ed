/*
 * Holds a fixed list of map themes and serves the one chosen by Config.theme, clamped into range.
 * Callers read the background colour and wrap terrain drawing in tintOn and tintOff, so the shader
 * colour multiplies it. They can then draw an optional grid and the N/E/S/W letters over the map.
 */
package dev.seldetra;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Map colour themes: background, a shader colour tint and an optional grid overlay. */
final class Themes {

    private Themes() {}

    /**
     * r, g and b are shader colour multipliers from 0 to 1; gridColor is ARGB, with partial alpha
     * in the themes that draw a grid.
     */
    private record Theme(String name, int bg, float r, float g, float b, boolean grid, int gridColor) {}

    private static final Theme[] ALL = {
        new Theme("Blueprint", 0xFF0A2A66, 0.58f, 0.80f, 1.00f, true, 0x38A8D0FF),
        new Theme("Classic", 0xFF0E1014, 1f, 1f, 1f, false, 0),
        new Theme("Dark", 0xFF08090B, 0.62f, 0.62f, 0.70f, false, 0),
        new Theme("Parchment", 0xFF3B2F1E, 1.00f, 0.88f, 0.66f, false, 0),
        new Theme("Terminal", 0xFF021006, 0.45f, 1.00f, 0.55f, true, 0x3040FF60)
    };

    private static Theme cur() {
        // An out-of-range setting picks the first or last theme instead of throwing.
        return ALL[Math.max(0, Math.min(ALL.length - 1, Config.theme))];
    }

    static String name() {
        return cur().name;
    }

    static int count() {
        return ALL.length;
    }

    static int bg() {
        return cur().bg;
    }

    // --- multiplicative colour tint via the shader colour ---
    static void tintOn() {
        Theme t = cur();
        // The tint stays on every later draw until tintOff resets it to white, so the two calls
        // must come in pairs.
        RenderSystem.setShaderColor(t.r, t.g, t.b, 1f);
    }

    static void tintOff() {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Grid lines over the terrain; step is 64 blocks, widened at low zoom and hidden if still too dense. */
    static void grid(GuiGraphics g, double sx, double sy, double zoom, double wcx, double wcz,
                     int x0, int y0, int w, int h) {
        Theme t = cur();
        if (!t.grid) {
            return;
        }
        double step = 64;
        // Keeps lines at least 10 pixels apart. At zoom 0.1, 64 blocks is 6.4 pixels, so the step
        // becomes 256 blocks (25.6 pixels); below zoom 0.039 even that is too dense and no grid is
        // drawn.
        if (step * zoom < 10) {
            step *= 4;
        }
        if (step * zoom < 10) {
            return;
        }
        // Inverts the world-to-screen mapping to get the world bounds visible in the rectangle
        // x0..x0+w by y0..y0+h.
        double left = wcx - (sx - x0) / zoom;
        double right = wcx + (x0 + w - sx) / zoom;
        double top = wcz - (sy - y0) / zoom;
        double bottom = wcz + (y0 + h - sy) / zoom;
        // Starts at the first multiple of step at or past the left edge, so lines stay fixed to
        // world coordinates as the view pans.
        for (double wx = Math.ceil(left / step) * step; wx <= right; wx += step) {
            int x = (int) Math.round(sx + (wx - wcx) * zoom);
            g.fill(x, y0, x + 1, y0 + h, t.gridColor);
        }
        for (double wz = Math.ceil(top / step) * step; wz <= bottom; wz += step) {
            int y = (int) Math.round(sy + (wz - wcz) * zoom);
            g.fill(x0, y, x0 + w, y + 1, t.gridColor);
        }
    }

    /** N/E/S/W letters at the map edges giving absolute view orientation. */
    static void compass(GuiGraphics g, int x0, int y0, int w, int h, float scale, int padTop, int padBottom) {
        if (!Config.showCompass) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        String[] labels = {"N", "E", "S", "W"};
        int[] colors = {0xFFFF5050, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
        int cw = (int) (7 * scale);
        int ch = (int) (9 * scale);
        int pad = (int) (3 * scale);
        // Anchors sit at top centre, right middle, bottom centre and left middle. cw and ch
        // approximate one scaled letter so it can be centred, and padTop and padBottom push N and
        // S inward.
        int[][] pos = {
            {x0 + w / 2 - cw / 2, y0 + pad + padTop},
            {x0 + w - cw - pad, y0 + h / 2 - ch / 2},
            {x0 + w / 2 - cw / 2, y0 + h - ch - pad - padBottom},
            {x0 + pad, y0 + h / 2 - ch / 2},
        };
        for (int i = 0; i < 4; i++) {
            // Translating before scaling keeps the letter's origin on its anchor, and popPose
            // stops the transform from reaching later draws.
            g.pose().pushPose();
            g.pose().translate(pos[i][0], pos[i][1], 0f);
            g.pose().scale(scale, scale, 1f);
            g.drawString(font, labels[i], 0, 0, colors[i], true);
            g.pose().popPose();
        }
    }
}
