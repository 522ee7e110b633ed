// Stand-in for Minecraft's net.minecraft.client.gui.Font (host stand-in, not the real class).
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import net.minecraft.network.chat.Component;

/** A small fixed-size font (DejaVu Sans, 9 px) drawn with Java2D. Characters are placed one by one at
 *  whole-pixel advances, so width() is exactly what drawString covers. */
public class Font {
    static final int BASELINE = 7;           // baseline below the text's top
    private final java.awt.Font awt;
    private final java.awt.FontMetrics metrics;
    private final int[] ascii = new int[256];

    /**
     * Glyphs come from a system TrueType font through Java2D, not from the game's font resources.
     */
    public Font() {
        java.awt.Font f;
        try {
            f = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT,
                    new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")).deriveFont(9f);
        } catch (Exception e) {
            f = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
        }
        awt = f;
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        hints(g);
        metrics = g.getFontMetrics(awt);
        g.dispose();
        for (int c = 0; c < 256; c++) ascii[c] = metrics.charWidth((char) c);
    }

    static void hints(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    public int charWidth(char c) { return c < 256 ? ascii[c] : metrics.charWidth(c); }

    /**
     * Formatting codes count as characters here, whereas Minecraft's Font skips them when
     * measuring.
     */
    public int width(String s) {
        if (s == null) return 0;
        int w = 0;
        for (int i = 0; i < s.length(); i++) w += charWidth(s.charAt(i));
        return w;
    }

    public int width(Component c) { return c == null ? 0 : width(c.getString()); }

    /** The longest prefix of s no wider than maxWidth. */
    public String plainSubstrByWidth(String s, int maxWidth) {
        int w = 0, i = 0;
        for (; i < s.length(); i++) { w += charWidth(s.charAt(i)); if (w > maxWidth) break; }
        return s.substring(0, i);
    }

    /** Draws s with its top-left at (x, y) in the graphics' current user space. */
    void draw(Graphics2D g, String s, float x, float y, int argb) {
        g.setFont(awt);
        g.setColor(new java.awt.Color(argb, true));
        float cx = x;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > ' ') g.drawString(String.valueOf(c), cx, y + BASELINE);
            cx += charWidth(c);
        }
    }
}
