// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (host stand-in, not the real class).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game event bus. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
