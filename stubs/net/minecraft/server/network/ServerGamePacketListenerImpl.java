// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (host stand-in, not the real class).
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The server's end of a player's connection: the local client, or a stand-in remote client that records what it got. */
public class ServerGamePacketListenerImpl {
    private final boolean clientHasMod;
    private final Minecraft client;
    /** Every payload sent to this client, decoded. */
    public final List<CustomPacketPayload> received = new CopyOnWriteArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player, boolean clientHasMod, Minecraft client) {
        this.clientHasMod = clientHasMod;
        this.client = client;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return clientHasMod && PayloadRegistrar.lookup(type) != null; }

    /**
     * Unlike Minecraft, which encodes the payload and sends it over the network connection, send
     * queues the decoded payload on the local client's task queue and keeps a copy in received.
     */
    public void send(CustomPacketPayload payload) {
        if (!hasChannel(payload.type())) throw new IllegalStateException("Client has no channel " + payload.type().id());
        received.add(payload);
        if (client != null) client.execute(() -> PacketDistributor.handle(payload, client.player, PacketFlow.CLIENTBOUND));
    }

    public void teleport(ServerPlayer p) { if (client != null) client.followServerPlayer(p); }
}
