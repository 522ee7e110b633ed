// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (host stand-in, not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A rectangle on screen with a label. Left clicks inside call onClick, drags onDrag, releases onRelease. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x, y;
    protected int width, height;
    private Component message;
    public boolean active = true, visible = true;
    protected boolean isHovered;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int w) { width = w; }
    public Component getMessage() { return message; }
    public void setMessage(Component m) { message = m; }
    public boolean isActive() { return active && visible; }
    public boolean isHovered() { return isHovered; }
    @Override public void setFocused(boolean f) { focused = f; }
    @Override public boolean isFocused() { return focused; }

    protected boolean within(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override public boolean isMouseOver(double mx, double my) { return active && visible && within(mx, my); }

    @Override
    public final void render(GuiGraphics g, int mx, int my, float pt) {
        if (!visible) return;
        isHovered = within(mx, my);
        renderWidget(g, mx, my, pt);
    }

    /** Default look: a plain button box with the label centred, greyed when inactive. */
    protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
        int x1 = x + width, y1 = y + height;
        g.fill(x, y, x1, y1, isFocused() && active ? 0xFFFFFFFF : 0xFF000000);
        g.fill(x + 1, y + 1, x1 - 1, y1 - 1, !active ? 0xFF3A3A3A : isHovered ? 0xFF7A7A9A : 0xFF5E5E5E);
        g.fill(x + 1, y + 1, x1 - 1, y + 2, active ? 0x40FFFFFF : 0x18FFFFFF);
        renderLabel(g, x + width / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    /** The message centred at cx, clipped to the widget. */
    protected void renderLabel(GuiGraphics g, int cx, int color) {
        var font = Minecraft.getInstance().font;
        g.enableScissor(x + 2, y, x + width - 2, y + height);
        g.drawCenteredString(font, message, Math.max(cx, x + 2 + font.width(message) / 2), y + (height - 8) / 2, color);
        g.disableScissor();
    }

    public void onClick(double mx, double my) {}
    public void onRelease(double mx, double my) {}
    protected void onDrag(double mx, double my, double dx, double dy) {}

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || !visible || button != 0 || !within(mx, my)) return false;
        // No click sound plays here, unlike Minecraft's widget, which plays the button sound
        // before onClick.
        onClick(mx, my);
        return true;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (button != 0) return false;
        onRelease(mx, my);
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (button != 0) return false;
        onDrag(mx, my, dx, dy);
        return true;
    }
}
