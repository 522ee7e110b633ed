/*
 * Round-trips Net's payloads through the codecs registered for their types and checks how the
 * decoders handle truncated, malformed and oversized input. got and up are shared with the other
 * network tests. got filters the payloads recorded on a player's connection, and up sends a
 * payload serverbound and handles it on the server thread. codec looks up the registered
 * StreamCodec for a type, cut encodes a payload, then trims trailing bytes before decoding, and
 * wire does a full round trip. Each test boots the game first so the payload types are registered.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.*;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

/** J29: the payloads through Net's registered codecs; shared helpers for the other network tests. */
class NetWireTest {
    /** What a stand-in remote client was sent, of one payload type. */
    static <T> List<T> got(ServerPlayer p, Class<T> c) {
        // Keeps only the instances of c, in the order they were recorded.
        return p.connection.received.stream().filter(c::isInstance).map(c::cast).toList();
    }

    /** A stand-in remote client sends a payload: it crosses the codec and is handled on the server thread. */
    static void up(ServerPlayer p, CustomPacketPayload m) {
        // Queued with server.execute rather than run inline, so callers tick the game before
        // reading results.
        p.server.execute(() -> PacketDistributor.handle(PacketDistributor.roundTrip(m, false), p, PacketFlow.SERVERBOUND));
    }

    @SuppressWarnings("unchecked")
    static StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> t) {
        // Unchecked cast, so a single codec type serves every payload type the tests look up.
        return (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadRegistrar.lookup(t).codec();
    }

    /** Encodes m, drops the last cut bytes, decodes what is left. */
    @SuppressWarnings("unchecked")
    static <T> T cut(CustomPacketPayload m, int cut, ByteBuf raw) {
        // The encoded bytes go into raw; moving the writer index back by cut hides the last cut
        // bytes, so a 20-byte message cut by 5 leaves 15 for the decoder.
        codec(m.type()).encode(new FriendlyByteBuf(raw), m);
        raw.writerIndex(raw.writerIndex() - cut);
        return (T) codec(m.type()).decode(new FriendlyByteBuf(raw));
    }

    @SuppressWarnings("unchecked")
    static <T> T wire(CustomPacketPayload m) { return (T) PacketDistributor.roundTrip(m, true); }

    @Test
    void fourPayloadsRoundTrip() throws Exception {
        Game.boot();
        UUID id = UUID.randomUUID();
        // The values include negatives, fractions, 3e6 and non-overworld dimensions, and the
        // records must compare equal after the round trip.
        var pl = new Net.PlayersMsg(List.of(new Net.Pl(id, "A", 1.5, -2, 3e6, "minecraft:the_nether")));
        var wp = new Net.WpMsg(true, List.of(new Net.Wp(id, "W", "A", 1, -2, 3, 0xABCDEF, "minecraft:the_end")));
        var pi = new Net.PingMsg("A", 1, -2, 3, 2, 77);
        assertEquals(pl, wire(pl));
        assertEquals(wp, wire(wp));
        assertEquals(pi, wire(pi));
        // Random bytes from seed 1, so a mix-up in the decoded array shows up as a mismatch.
        byte[] rgb = new byte[768];
        new Random(1).nextBytes(rgb);
        // Pix holds an array, so record equality would compare references; the fields are checked
        // one by one instead.
        Net.ChunksMsg ch = wire(new Net.ChunksMsg(List.of(new Net.Pix(-4, 7, rgb))));
        assertEquals(List.of(-4, 7), List.of(ch.list().get(0).cx(), ch.list().get(0).cz()));
        assertArrayEquals(rgb, ch.list().get(0).rgb());
    }

    @Test
    void chunkBatchesAreDeflatedCappedAndMalformedYieldWhatWasRead() throws Exception {
        Game.boot();
        List<Net.Pix> many = new ArrayList<>();
        // 45 all-zero columns: easy to compress, and more entries than the decoder keeps.
        for (int i = 0; i < 45; i++) many.add(new Net.Pix(i, -i, new byte[768]));
        ByteBuf raw = Unpooled.buffer();
        codec(Net.T_CHUNKS).encode(new FriendlyByteBuf(raw), new Net.ChunksMsg(many));
        // Uncompressed, each entry is 4 + 4 + 768 = 776 bytes, 34920 in all; the encoded form must
        // stay under 2000.
        assertTrue(raw.readableBytes() < 2000, "45 blank columns deflate far below 45*776 bytes");
        // Only 40 of the 45 come back, so the decoder caps the list.
        assertEquals(40, ((Net.ChunksMsg) codec(Net.T_CHUNKS).decode(new FriendlyByteBuf(raw))).list().size());

        // count says 3, one whole column and half of the next follow
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // A deflated body built by hand: a count byte of 3, one whole entry (5, 6 and 768 zero
        // bytes), then an int 7 and 300 bytes, too short for a second entry.
        try (DataOutputStream d = new DataOutputStream(new DeflaterOutputStream(bo))) {
            d.writeByte(3); d.writeInt(5); d.writeInt(6); d.write(new byte[768]); d.writeInt(7); d.write(new byte[300]);
        }
        // The deflated bytes are wrapped as a length-prefixed byte array, the form the codec
        // reads.
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer()).writeByteArray(bo.toByteArray());
        List<Net.Pix> l = ((Net.ChunksMsg) codec(Net.T_CHUNKS).decode(b)).list();
        assertEquals(List.of(5, 6), List.of(l.get(0).cx(), l.get(0).cz()));
        // The partial second entry is dropped and the whole first one is kept.
        assertEquals(1, l.size());
        // Three bytes that do not form a deflate stream decode to an empty list instead of
        // throwing.
        b = new FriendlyByteBuf(Unpooled.buffer()).writeByteArray(new byte[] {1, 2, 3});
        assertTrue(((Net.ChunksMsg) codec(Net.T_CHUNKS).decode(b)).list().isEmpty());
    }

    @Test
    void shortMessagesDecodeWithDefaultsAndListsAreCapped() throws Exception {
        Game.boot();
        UUID a = UUID.randomUUID(), c = UUID.randomUUID();
        // the trailing dimension block stops after the first waypoint: the second gets the overworld
        Net.WpMsg w = cut(new Net.WpMsg(false, List.of(new Net.Wp(a, "A", "o", 1, 2, 3, 4, "minecraft:the_nether"),
                new Net.Wp(c, "C", "o", 1, 2, 3, 4, "minecraft:the_end"))), 18, Unpooled.buffer());
        assertEquals(List.of("minecraft:the_nether", "minecraft:overworld"), w.list().stream().map(Net.Wp::dim).toList());
        // Trimming 5 bytes makes both trailing values decode as their defaults, 0 and -1.
        Net.PingMsg p = cut(new Net.PingMsg("A", 1, 2, 3, 1, 9), 5, Unpooled.buffer());
        assertEquals(new Net.PingMsg("A", 1, 2, 3, 0, -1), p);
        // Trimming 2 bytes keeps the fifth value, 1, and only the last one falls back to -1.
        p = cut(new Net.PingMsg("A", 1, 2, 3, 1, 9), 2, Unpooled.buffer());
        assertEquals(new Net.PingMsg("A", 1, 2, 3, 1, -1), p);

        List<Net.Pl> pls = new ArrayList<>();
        // 601 players go in, and the round trip keeps 512.
        for (int i = 0; i < 601; i++) pls.add(new Net.Pl(a, "P", i, 0, 0, "minecraft:overworld"));
        assertEquals(512, NetWireTest.<Net.PlayersMsg>wire(new Net.PlayersMsg(pls)).list().size());
        // a count of 700 with 600 waypoints (no dimension block) decodes the 600
        FriendlyByteBuf wb = new FriendlyByteBuf(Unpooled.buffer()).writeBoolean(false).writeVarInt(700);
        for (int i = 0; i < 600; i++) wb.writeUUID(a).writeUtf("W", 64).writeUtf("o", 64).writeInt(i).writeInt(0).writeInt(0).writeInt(0);
        assertEquals(600, ((Net.WpMsg) codec(Net.T_WP).decode(wb)).list().size());
    }
}
