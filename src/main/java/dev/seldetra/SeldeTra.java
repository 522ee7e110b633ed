/*
 * Mod entry point: NeoForge constructs it with the mod event bus, and the constructor's only work
 * is to hook Net::register onto that bus, while LOG is the logger the package shares.
 */
package dev.seldetra;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod class: NeoForge constructs it with the mod event bus. */
@Mod("seedgen_map")
public final class SeldeTra {
    static final Logger LOG = LoggerFactory.getLogger("seedgen_map");

    public SeldeTra(IEventBus modBus) {
        modBus.addListener(Net::register);
    }
}
