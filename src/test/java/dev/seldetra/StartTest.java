/*
 * Boots the game and checks what the mod's start-up registered: four payloads in the seedgen_map
 * namespace, five key mappings, and the minimap and markers HUD layers in that order. It then
 * opens a world and ticks to show that ticks reach the map store.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

/** J1: the loader's start registers the mod's payloads, keys and HUD layers, and its handlers get ticks. */
class StartTest {
    @Test
    void startRegistersEverythingAndTicksReachTheMod() throws Exception {
        Minecraft mc = Game.boot();
        assertEquals(4, PayloadRegistrar.registered().keySet().stream()
                .filter(id -> id.getNamespace().equals("seedgen_map")).count());
        assertEquals(5, mc.keyMappings.size());
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("seedgen_map", "minimap"),
                ResourceLocation.fromNamespaceAndPath("seedgen_map", "markers")), List.copyOf(mc.layers.layers().keySet()));

        Launcher.openWorld(mc, "start", 42L, 0, 0);
        Launcher.ticks(mc, 2);
        // Scanner.tick (client tick handler) attached the world's map folder.
        assertNotNull(MapStore.key());
        // The key is the world name followed by the seed in hex, so seed 42 gives 2a.
        assertTrue(MapStore.key().startsWith("start_2a_"));
    }
}
