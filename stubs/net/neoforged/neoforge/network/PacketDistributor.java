// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (host stand-in, not the real class).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Loopback: each payload is encoded with its registered codec, decoded, and handed to the other side. */
public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        if (conn == null) throw new IllegalStateException("Not connected");
        for (CustomPacketPayload p : all(payload, more)) conn.send(roundTrip(p, false));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        for (CustomPacketPayload p : all(payload, more)) player.connection.send(roundTrip(p, true));
    }

    private static CustomPacketPayload[] all(CustomPacketPayload first, CustomPacketPayload[] more) {
        CustomPacketPayload[] a = new CustomPacketPayload[more.length + 1];
        a[0] = first;
        System.arraycopy(more, 0, a, 1, more.length);
        return a;
    }

    /** Encodes and decodes the payload the way the wire would. */
    @SuppressWarnings("unchecked")
    public static CustomPacketPayload roundTrip(CustomPacketPayload payload, boolean toClient) {
        // roundTrip and handle exist only in this stub; NeoForge's PacketDistributor sends over
        // the connection, and the network layer runs the handler.
        PayloadRegistrar.Entry e = PayloadRegistrar.lookup(payload.type());
        if (e == null || !(toClient ? e.toClient() : e.toServer()))
            throw new IllegalStateException("Unregistered payload " + payload.type().id() + (toClient ? " to client" : " to server"));
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) e.codec();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    /** Runs the registered handler for a received payload. */
    @SuppressWarnings("unchecked")
    public static void handle(CustomPacketPayload payload, Player receiver, PacketFlow flow) {
        IPayloadHandler<CustomPacketPayload> h = (IPayloadHandler<CustomPacketPayload>) PayloadRegistrar.lookup(payload.type()).handler();
        h.handle(payload, new IPayloadContext() {
            public Player player() { return receiver; }
            public PacketFlow flow() { return flow; }
        });
    }
}
