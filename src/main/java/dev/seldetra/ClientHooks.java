/*
 * Hooks client tick and logout events to drive the map's per-tick subsystems and to save and clear
 * their state on logout.
 */
package dev.seldetra;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "seedgen_map", value = Dist.CLIENT)
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * Queues the chat line on the client thread and drops it if no player exists when it runs.
     */
    static void msg(String s) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            if (mc.player != null) mc.player.sendSystemMessage(Component.literal("[Map] " + s));
        });
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        ModBus.clientTick();
        ClientNet.tick();
        EntityDots.tick();
        Scanner.tick();
        RealChunkMapper.tick();
        Waypoints.tick();
        Pings.tick();
    }

    @SubscribeEvent
    public static void leave(ClientPlayerNetworkEvent.LoggingOut e) {
        // Saves before the resets below, while the map state is still in place.
        MapStore.save(true);
        Waypoints.reset();
        Scanner.reset();
        ClientNet.reset();
        PlayerMarkers.reset();
        RailLayer.reset();
        Pings.reset();
        Claims.reset();
    }
}
