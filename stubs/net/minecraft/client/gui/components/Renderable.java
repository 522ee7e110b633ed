// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable (host stand-in, not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/** Something drawn each frame. */
@FunctionalInterface
public interface Renderable {
    void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
