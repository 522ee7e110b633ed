// Stand-in for Minecraft's net.minecraft.client.gui.LayeredDraw (host stand-in, not the real class).
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

/** HUD layers, drawn in the order they were added. */
public class LayeredDraw {
    private final Map<ResourceLocation, Layer> layers = new LinkedHashMap<>();

    public LayeredDraw add(ResourceLocation id, Layer layer) { layers.put(id, layer); return this; }
    public Map<ResourceLocation, Layer> layers() { return layers; }

    /**
     * No depth step comes between layers here, while Minecraft's LayeredDraw moves the pose
     * forward in z after each layer.
     */
    public void render(GuiGraphics g, DeltaTracker dt) { for (Layer l : layers.values()) l.render(g, dt); }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics g, DeltaTracker dt);
    }
}
