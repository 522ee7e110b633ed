// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (host stand-in, not the real class).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final LayeredDraw layers;

    public RegisterGuiLayersEvent(LayeredDraw layers) { this.layers = layers; }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { layers.add(id, layer); }
}
