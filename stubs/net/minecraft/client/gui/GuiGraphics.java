// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (host stand-in, not the real class).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/** Draws GUI pixels 1:1 onto a Java2D image, through the pose stack and the scissor stack. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final BufferedImage target;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, BufferedImage target) {
        this.minecraft = minecraft;
        this.target = target;
        this.g2 = target.createGraphics();
        g2.setComposite(AlphaComposite.SrcOver);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        Font.hints(g2);
    }

    public int guiWidth() { return target.getWidth(); }
    public int guiHeight() { return target.getHeight(); }
    public PoseStack pose() { return pose; }

    /** Sets the clip (device space) and the current pose on the Java2D graphics. */
    private void prepare() {
        g2.setTransform(new AffineTransform());
        g2.setClip(scissors.peek());
        Matrix4f m = pose.last().pose();
        // Only the 2D part of the pose is applied, so z translation and perspective terms have no
        // effect here, unlike Minecraft, which uses the full matrix.
        g2.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }

    /** argb multiplied by the shader colour. */
    private static int shade(int argb) {
        float[] c = RenderSystem.getShaderColor();
        if (c[0] == 1f && c[1] == 1f && c[2] == 1f && c[3] == 1f) return argb;
        return (int) ((argb >>> 24) * c[3]) << 24 | (int) (((argb >> 16) & 255) * c[0]) << 16
                | (int) (((argb >> 8) & 255) * c[1]) << 8 | (int) ((argb & 255) * c[2]);
    }

    /** Fills the rectangle (corners in either order) with an ARGB colour, alpha-blended. */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        if (x0 > x1) { int t = x0; x0 = x1; x1 = t; }
        if (y0 > y1) { int t = y0; y0 = y1; y1 = t; }
        int c = shade(argb);
        if ((c >>> 24) == 0 || x0 == x1 || y0 == y1) return;
        prepare();
        g2.setColor(new Color(c, true));
        g2.fillRect(x0, y0, x1 - x0, y1 - y0);
    }

    /** Later drawing is clipped to this screen rectangle (inside any enclosing scissor). */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Rectangle r = new Rectangle(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
        Rectangle outer = scissors.peek();
        if (outer != null) {
            r = r.intersection(outer);
            if (r.isEmpty()) r = new Rectangle(r.x, r.y, 0, 0);
        }
        scissors.push(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** Draws text with its top-left at (x, y); returns the x after it. A colour without an alpha byte is opaque. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        prepare();
        if (shadow) {
            int sc = (color & 0xFF000000) | (((color >> 16) & 255) / 4) << 16 | (((color >> 8) & 255) / 4) << 8 | (color & 255) / 4;
            font.draw(g2, text, x + 1, y + 1, sc);
        }
        font.draw(g2, text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int cx, int y, int color) {
        drawString(font, text, cx - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int cx, int y, int color) {
        drawCenteredString(font, text.getString(), cx, y, color);
    }

    /** Draws the (u,v,w,h) part of a texW x texH texture at (x,y) with size (w,h): the pixels of the
     *  DynamicTexture registered under tex as last uploaded, times the shader colour. */
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        Minecraft mc = minecraft != null ? minecraft : Minecraft.getInstance();
        AbstractTexture t = mc.getTextureManager().getTexture(tex);
        // Only a DynamicTexture is drawn here; any other texture under the id draws nothing, while
        // Minecraft binds whatever texture is registered.
        if (!(t instanceof DynamicTexture dt) || w <= 0 || h <= 0) return;
        float[] c = RenderSystem.getShaderColor();
        BufferedImage img = dt.image(c[0], c[1], c[2], c[3], RenderSystem.isBlendEnabled());
        if (img == null) return;
        int iw = img.getWidth(), ih = img.getHeight();
        int sx0 = Math.round(u / texW * iw), sy0 = Math.round(v / texH * ih);
        int sx1 = Math.round((u + w) / texW * iw), sy1 = Math.round((v + h) / texH * ih);
        prepare();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, dt.isBlur()
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.drawImage(img, x, y, x + w, y + h, sx0, sy0, sx1, sy1, null);
    }

    /** Everything is drawn immediately; nothing is batched. */
    public void flush() {}
}
