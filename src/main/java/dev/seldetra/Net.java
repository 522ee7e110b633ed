/*
 * Defines four custom payloads with hand-written codecs: player positions, compressed chunk colour
 * batches, pings and waypoints. They are registered under optional protocol "1". Player lists only
 * go to the client. Chunks, pings and waypoints travel both ways, and on the server side each is
 * handed to ServerHooks with the sending ServerPlayer. Decoders clamp list counts and fall back to
 * defaults when trailing fields are absent, so shorter messages still decode.
 */
package dev.seldetra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.DirectionalPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Wire protocol for the server hooks, written by hand over FriendlyByteBuf. Payloads are
 *  registered as *optional*, so a side without the counterpart simply leaves the features off. */
public final class Net {
    /**
     * Passed to the registrar as the network version shared by all four payloads.
     */
    static final String PROTOCOL = "1";

    // ---------- message types ----------
    public record Pl(UUID id, String name, double x, double y, double z, String dim) {}
    public record PlayersMsg(List<Pl> list) implements CustomPacketPayload {
        public Type<PlayersMsg> type() { return T_PLAYERS; } }

    /**
     * rgb must hold at least 768 bytes: the encoder writes exactly the first 768, and the decoder
     * always allocates 768.
     */
    public record Pix(int cx, int cz, byte[] rgb) {} // rgb: 16*16*3 R,G,B per column
    public record ChunksMsg(List<Pix> list) implements CustomPacketPayload {
        public Type<ChunksMsg> type() { return T_CHUNKS; } }

    /**
     * dim may be null on the sending side; the encoder substitutes the overworld id.
     */
    public record Wp(UUID id, String name, String owner, int x, int y, int z, int color, String dim) {}
    public record WpMsg(boolean remove, List<Wp> list) implements CustomPacketPayload {
        public Type<WpMsg> type() { return T_WP; } }

    /**
     * kind travels as a single byte, so only its low 8 bits survive and the decoder yields 0–255.
     */
    public record PingMsg(String name, int x, int y, int z, int kind, int entity) implements CustomPacketPayload {
        public Type<PingMsg> type() { return T_PING; } }

    // ---------- types ----------
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
        // All ids share the "seedgen_map" namespace, e.g. "seedgen_map:players".
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("seedgen_map", path)); }

    static final CustomPacketPayload.Type<PlayersMsg> T_PLAYERS = type("players");
    static final CustomPacketPayload.Type<ChunksMsg>  T_CHUNKS  = type("chunks");
    static final CustomPacketPayload.Type<PingMsg>    T_PING    = type("ping");
    static final CustomPacketPayload.Type<WpMsg>      T_WP      = type("waypoints");

    // ---------- codecs (explicit so they can use the FriendlyByteBuf writers) ----------
    private static final StreamCodec<FriendlyByteBuf, PlayersMsg> C_PLAYERS = StreamCodec.ofMember(Net::encPlayers, Net::decPlayers);
    private static final StreamCodec<FriendlyByteBuf, ChunksMsg>  C_CHUNKS  = StreamCodec.ofMember(Net::encChunks, Net::decChunks);
    private static final StreamCodec<FriendlyByteBuf, PingMsg>    C_PING    = StreamCodec.ofMember(Net::encPing, Net::decPing);
    private static final StreamCodec<FriendlyByteBuf, WpMsg>      C_WP      = StreamCodec.ofMember(Net::encWp, Net::decWp);

    static void register(RegisterPayloadHandlersEvent e) {
        PayloadRegistrar r = e.registrar(PROTOCOL).optional();
        // Player lists are server-to-client only; there is no server handler for them.
        r.playToClient(T_PLAYERS, C_PLAYERS, (m, c) -> ClientNet.onPlayers(m));
        // On the server side the batch is relayed for its sender; the instanceof check drops
        // messages whose context player is not a ServerPlayer.
        r.playBidirectional(T_CHUNKS, C_CHUNKS, new DirectionalPayloadHandler<>(
                (m, c) -> ClientNet.onChunks(m),
                (m, c) -> { if (c.player() instanceof ServerPlayer sp) ServerHooks.relay(sp, m); }));
        r.playBidirectional(T_PING, C_PING, new DirectionalPayloadHandler<>(
                (m, c) -> Pings.onNet(m),
                (m, c) -> { if (c.player() instanceof ServerPlayer sp) ServerHooks.onPing(sp, m); }));
        r.playBidirectional(T_WP, C_WP, new DirectionalPayloadHandler<>(
                (m, c) -> Waypoints.onNet(m),
                (m, c) -> { if (c.player() instanceof ServerPlayer sp) ServerHooks.onWp(sp, m); }));
    }

    // ---------- send helpers (guarded so unsupported sides never hard-fail) ----------
    static boolean clientHas(ServerPlayer p) { try { return p.connection.hasChannel(T_PLAYERS); } catch (Throwable t) { return false; } }
    /**
     * A null connection (not joined to any server) or any thrown error yields false instead of
     * failing.
     */
    static boolean serverHas() { try { var c = Minecraft.getInstance().getConnection(); return c != null && c.hasChannel(T_CHUNKS); } catch (Throwable t) { return false; } }
    static void toServer(CustomPacketPayload m) { PacketDistributor.sendToServer(m); }
    static void toPlayer(ServerPlayer p, CustomPacketPayload m) { PacketDistributor.sendToPlayer(p, m); }

    // ---------- codec bodies ----------
    private static void encPlayers(PlayersMsg m, FriendlyByteBuf b) {
        // writeUtf enforces the 64 and 128 character limits that the decoder also reads with.
        b.writeVarInt(m.list().size());
        for (Pl p : m.list()) { b.writeUUID(p.id()); b.writeUtf(p.name(), 64); b.writeDouble(p.x()); b.writeDouble(p.y()); b.writeDouble(p.z()); b.writeUtf(p.dim(), 128); }
    }
    private static PlayersMsg decPlayers(FriendlyByteBuf b) {
        // Count is clamped to 512; e.g. a sender announcing 600 yields 512 entries, and the rest
        // stay unread in the buffer.
        int n = Math.min(b.readVarInt(), 512); List<Pl> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) l.add(new Pl(b.readUUID(), b.readUtf(64), b.readDouble(), b.readDouble(), b.readDouble(), b.readUtf(128)));
        return new PlayersMsg(l);
    }

    private static void encChunks(ChunksMsg m, FriendlyByteBuf b) {
        // Deflate the batch (count byte, then cx, cz and 768 pixel bytes per column) to keep the byte array small.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (DataOutputStream d = new DataOutputStream(new DeflaterOutputStream(bo))) {
                // The count takes one byte, so batches are meant to stay under 256 columns; the
                // decoder stops at 40 anyway.
                d.writeByte(m.list().size());
                // Each column is 4 + 4 + 768 = 776 bytes before compression; an rgb shorter than
                // 768 throws, and the catch sends an empty array.
                for (Pix p : m.list()) { d.writeInt(p.cx()); d.writeInt(p.cz()); d.write(p.rgb(), 0, 768); }
            }
            // Length-prefixed, so the decoder can cap the read size before inflating.
            b.writeByteArray(bo.toByteArray());
        } catch (Exception e) { b.writeByteArray(new byte[0]); }
    }
    private static ChunksMsg decChunks(FriendlyByteBuf b) {
        List<Pix> l = new ArrayList<>();
        try {
            // A longer array throws, the catch runs, and an empty batch results.
            byte[] raw = b.readByteArray(60000); // hard cap even if a sender oversized
            // An empty array, as the encoder writes on failure, decodes to an empty batch without
            // inflating.
            if (raw.length == 0) return new ChunksMsg(l);
            try (DataInputStream d = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(raw)))) {
                int n = d.readUnsignedByte();
                // At most 40 columns are accepted even if the count byte says up to 255, bounding
                // raw output to 40 × 776 = 31040 bytes.
                for (int i = 0; i < n && i < 40; i++) {
                    // A truncated stream makes readFully throw; the columns already added are
                    // kept.
                    int cx = d.readInt(), cz = d.readInt(); byte[] rgb = new byte[16 * 16 * 3]; d.readFully(rgb);
                    l.add(new Pix(cx, cz, rgb));
                }
            }
        } catch (Exception ignored) { /* malformed batch -> what was read so far, never crash */ }
        return new ChunksMsg(l);
    }

    private static void encWp(WpMsg m, FriendlyByteBuf b) {
        b.writeBoolean(m.remove());
        b.writeVarInt(m.list().size());
        for (Wp w : m.list()) { b.writeUUID(w.id()); b.writeUtf(w.name(), 64); b.writeUtf(w.owner(), 64);
            b.writeInt(w.x()); b.writeInt(w.y()); b.writeInt(w.z()); b.writeInt(w.color()); }
        // Dimensions go in a second pass after all fixed fields, so a reader that stops after the
        // first block still parses every waypoint.
        for (Wp w : m.list()) b.writeUtf(w.dim() == null ? "minecraft:overworld" : w.dim(), 128);
    }
    private static WpMsg decWp(FriendlyByteBuf b) {
        boolean rm = b.readBoolean();
        // Capped at 600 entries, with the same clamping as the player list.
        int n = Math.min(b.readVarInt(), 600); List<Wp> l = new ArrayList<>(n);
        // The dimension defaults to the overworld until the trailing block, if any, replaces it.
        for (int i = 0; i < n; i++) l.add(new Wp(b.readUUID(), b.readUtf(64), b.readUtf(64), b.readInt(), b.readInt(), b.readInt(), b.readInt(), "minecraft:overworld"));
        // Dimensions are applied in order only while bytes remain; a short trailing block leaves
        // later waypoints in the overworld.
        if (b.isReadable()) for (int i = 0; i < n && b.isReadable(); i++) { Wp o = l.get(i);
            l.set(i, new Wp(o.id(), o.name(), o.owner(), o.x(), o.y(), o.z(), o.color(), b.readUtf(128))); }
        return new WpMsg(rm, l);
    }

    private static void encPing(PingMsg m, FriendlyByteBuf b) {
        b.writeUtf(m.name(), 64); b.writeInt(m.x()); b.writeInt(m.y()); b.writeInt(m.z());
        b.writeByte(m.kind()); b.writeInt(m.entity());
    }
    private static PingMsg decPing(FriendlyByteBuf b) {
        String n = b.readUtf(64); int x = b.readInt(), y = b.readInt(), z = b.readInt();
        // A message ending after the coordinates gives kind 0 (plain block); fewer than four
        // remaining bytes gives entity -1.
        int kind = b.isReadable() ? b.readUnsignedByte() : 0;
        int ent = b.isReadable(4) ? b.readInt() : -1;
        return new PingMsg(n, x, y, z, kind, ent);
    }
}
