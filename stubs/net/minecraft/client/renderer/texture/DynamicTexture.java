// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture (host stand-in, not the real class).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/** A texture backed by a NativeImage; upload() snapshots its pixels, and GuiGraphics.blit draws that snapshot. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private BufferedImage uploaded;          // ARGB snapshot of the last upload
    private BufferedImage tinted;            // cached colour-multiplied copy
    private long tintKey;

    public DynamicTexture(NativeImage image) {
        this.pixels = image;
        upload();
    }

    public synchronized void upload() {
        // A closed or missing image is skipped silently, where Minecraft logs a warning.
        if (pixels == null || pixels.isClosed()) return;
        uploaded = pixels.toBufferedImage();
        tinted = null;
    }

    /** Stand-in helper for GuiGraphics: the uploaded pixels multiplied by (r,g,b,a); without
     *  blending, alpha is forced opaque. Null before anything was uploaded. */
    public synchronized BufferedImage image(float r, float g, float b, float a, boolean blend) {
        if (uploaded == null) return null;
        if (r == 1f && g == 1f && b == 1f && a == 1f && blend) return uploaded;
        long key = ((long) Float.floatToIntBits(r) * 31 + Float.floatToIntBits(g)) * 31 * 31
                + (long) Float.floatToIntBits(b) * 31 + Float.floatToIntBits(a) * 2L + (blend ? 1 : 0);
        if (tinted != null && tintKey == key) return tinted;
        int w = uploaded.getWidth(), h = uploaded.getHeight();
        int[] src = ((DataBufferInt) uploaded.getRaster().getDataBuffer()).getData();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] dst = ((DataBufferInt) out.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            int al = blend ? (int) ((p >>> 24) * a) : 255;
            dst[i] = al << 24 | (int) (((p >> 16) & 255) * r) << 16 | (int) (((p >> 8) & 255) * g) << 8 | (int) ((p & 255) * b);
        }
        tinted = out;
        tintKey = key;
        return out;
    }

    @Override public synchronized void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        uploaded = tinted = null;
    }
}
