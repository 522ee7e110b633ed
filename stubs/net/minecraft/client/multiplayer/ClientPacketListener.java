// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (host stand-in, not the real class).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The client's end of the connection; payloads reach the server player's handler on the server thread. */
public class ClientPacketListener {
    private final boolean serverHasMod;
    private final ServerPlayer serverPlayer;
    /** Every payload and command sent to the server. */
    public final List<CustomPacketPayload> sent = new CopyOnWriteArrayList<>();
    public final List<String> commands = new CopyOnWriteArrayList<>();

    public ClientPacketListener(boolean serverHasMod, ServerPlayer serverPlayer) {
        this.serverHasMod = serverHasMod;
        this.serverPlayer = serverPlayer;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return serverHasMod && PayloadRegistrar.lookup(type) != null; }

    public void send(CustomPacketPayload payload) {
        if (!hasChannel(payload.type())) throw new IllegalStateException("Server has no channel " + payload.type().id());
        sent.add(payload);
        serverPlayer.server.execute(() -> PacketDistributor.handle(payload, serverPlayer, PacketFlow.SERVERBOUND));
    }

    /** A remote server runs commands on its own; this one records them. */
    public void sendCommand(String command) { commands.add(command); }
}
