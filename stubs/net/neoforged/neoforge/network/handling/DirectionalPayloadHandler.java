// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.DirectionalPayloadHandler (host stand-in, not the real class).
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;

/** Hands a payload to the client or the server handler by the direction it travelled. */
public record DirectionalPayloadHandler<T>(IPayloadHandler<T> clientSide, IPayloadHandler<T> serverSide) implements IPayloadHandler<T> {
    @Override
    public void handle(T payload, IPayloadContext context) {
        (context.flow() == PacketFlow.CLIENTBOUND ? clientSide : serverSide).handle(payload, context);
    }
}
