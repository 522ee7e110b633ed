// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (host stand-in, not the real class).
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Keeps each registered payload's codec and handler, and the directions it may travel. */
public class PayloadRegistrar {
    public record Entry(CustomPacketPayload.Type<?> type, StreamCodec<? super FriendlyByteBuf, ?> codec,
                        IPayloadHandler<?> handler, boolean toClient, boolean toServer) {}

    private static final Map<ResourceLocation, Entry> REGISTERED = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) { this(version, false); }
    /**
     * The optional flag is dropped and version is never read, so optional() gives a registrar that
     * acts like a required one; NeoForge checks the version during connection negotiation and lets
     * optional payloads be absent on the other side.
     */
    private PayloadRegistrar(String version, boolean optional) { this.version = version; }

    public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry(type, codec, handler, true, false));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry(type, codec, handler, true, true));
    }

    private PayloadRegistrar add(Entry e) {
        if (REGISTERED.putIfAbsent(e.type().id(), e) != null) throw new IllegalStateException("Payload registered twice: " + e.type().id());
        return this;
    }

    /** The registration for a payload type, or null. */
    public static Entry lookup(CustomPacketPayload.Type<?> type) { return REGISTERED.get(type.id()); }

    public static Map<ResourceLocation, Entry> registered() { return REGISTERED; }
}
