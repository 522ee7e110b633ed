// Stand-in for Blaze3D's com.mojang.blaze3d.platform.NativeImage (host stand-in, not the real class).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/** An image of ABGR ints (red in the lowest byte), read and written as PNG through ImageIO. */
public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final int width, height;
    private int[] pixels;

    public NativeImage(int w, int h, boolean clear) { this(Format.RGBA, w, h, clear); }

    /**
     * The format argument is ignored and only RGBA exists here; the real class also offers RGB and
     * luminance formats and keeps the one it is given.
     */
    public NativeImage(Format format, int w, int h, boolean clear) {
        if (w <= 0 || h <= 0) throw new IllegalArgumentException("Invalid texture size: " + w + "x" + h);
        this.width = w; this.height = h;
        this.pixels = new int[w * h]; // a Java array is always zeroed, cleared or not
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage b = ImageIO.read(in);
        if (b == null) throw new IOException("Not a readable image");
        NativeImage img = new NativeImage(b.getWidth(), b.getHeight(), false);
        int[] argb = b.getRGB(0, 0, img.width, img.height, null, 0, img.width);
        for (int i = 0; i < argb.length; i++) img.pixels[i] = swapRB(argb[i]);
        return img;
    }

    /** ABGR <-> ARGB: swaps the lowest and third byte. */
    public static int swapRB(int p) { return (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF); }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    private int[] px() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        return y * width + x;
    }

    public int getPixelRGBA(int x, int y) { return px()[index(x, y)]; }
    public void setPixelRGBA(int x, int y, int abgr) { px()[index(x, y)] = abgr; }

    public void fillRect(int x, int y, int w, int h, int abgr) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) setPixelRGBA(i, j, abgr);
    }

    /** Copies the overlapping area of another image. */
    public void copyFrom(NativeImage other) {
        int[] src = other.px(), dst = px();
        int w = Math.min(width, other.width), h = Math.min(height, other.height);
        for (int y = 0; y < h; y++) System.arraycopy(src, y * other.width, dst, y * width, w);
    }

    /** The pixels as ARGB, one int per pixel (a copy). */
    public BufferedImage toBufferedImage() {
        int[] src = px();
        BufferedImage b = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] dst = ((DataBufferInt) b.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < src.length; i++) dst[i] = swapRB(src[i]);
        return b;
    }

    public void writeToFile(Path path) throws IOException {
        if (!ImageIO.write(toBufferedImage(), "png", path.toFile())) throw new IOException("No PNG writer");
    }

    public boolean isClosed() { return pixels == null; }

    /**
     * Dropping the array is all close does here; the real class frees native memory.
     */
    @Override public void close() { pixels = null; }
}
