// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent (host stand-in, not the real class).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings;

    public RegisterKeyMappingsEvent(List<KeyMapping> mappings) { this.mappings = mappings; }

    public void register(KeyMapping key) { mappings.add(key); }
}
