// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSliderButton (host stand-in, not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A slider over value 0..1: clicks and drags set it from the mouse x, arrow keys step it. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int w, int h, Component message, double value) {
        super(x, y, w, h, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    public double getValue() { return value; }

    private void setValueFromMouse(double mx) { setValue((mx - (getX() + 4)) / (width - 8)); }

    /** Sets the value (clamped to 0..1), then applyValue() and updateMessage(). */
    protected void setValue(double v) {
        value = Math.max(0, Math.min(1, v));
        // applyValue() runs here even when the clamped value did not change; Minecraft's slider
        // calls it only when the value moved.
        applyValue();
        updateMessage();
    }

    @Override public void onClick(double mx, double my) { setValueFromMouse(mx); }
    @Override protected void onDrag(double mx, double my, double dx, double dy) { setValueFromMouse(mx); }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // The arrow keys always step the value here, while Minecraft's slider first needs Enter or
        // Space to switch it into changing mode.
        if (!active || (key != 263 && key != 262)) return false;
        setValue(value + (key == 263 ? -1.0 : 1.0) / (width - 8));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF2A2A2A);
        int hx = x + (int) (value * (width - 8));
        g.fill(hx, y, hx + 8, y + height, 0xFF000000);
        g.fill(hx + 1, y + 1, hx + 7, y + height - 1, active && isHovered ? 0xFFB0B0C8 : 0xFF8A8A8A);
        renderLabel(g, x + width / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }
}
