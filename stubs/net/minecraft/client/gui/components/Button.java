// Stand-in for Minecraft's net.minecraft.client.gui.components.Button (host stand-in, not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A push button; a click (or Enter/Space while focused) calls its OnPress. */
public class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    protected final OnPress onPress;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override public void onClick(double mx, double my) { onPress(); }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (!active || !visible || (key != 257 && key != 32 && key != 335)) return false;
        // Unlike Minecraft, which plays the button click sound before pressing, this stub only
        // calls onPress.
        onPress();
        return true;
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder size(int w, int h) { this.width = w; this.height = h; return this; }
        public Builder bounds(int x, int y, int w, int h) { return pos(x, y).size(w, h); }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
