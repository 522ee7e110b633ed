/*
 * Fabric invokes onInitializeClient at client startup, which runs three static registration calls
 * in sequence.
 */
package dev.seldetra;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client entrypoint.
 */
public final class SeldeTraClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        ModBus.register();
        ClientHooks.register();
        Net.registerClient();
    }
}
