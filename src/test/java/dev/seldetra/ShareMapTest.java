/*
 * Tests map chunk sharing over the mod's messages on both ends. The client sends changed chunks in
 * batches only on LAN or to servers with the mod, and only while Config.share is on; it paints
 * received chunks as shared, spread over ticks. The server drops bad batches and relays the rest
 * to other mod players in the same dimension. It caps the shared map, saves it in the background,
 * reloads it, and syncs a joining player starting with the nearest chunks.
 */
package dev.seldetra;

import static dev.seldetra.NetWireTest.got;
import static dev.seldetra.NetWireTest.up;
import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import java.io.DataInputStream;
import java.nio.file.*;
import java.util.*;
import java.util.zip.InflaterInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J20 chunk sharing on the client, J22 the shared map on the server. */
class ShareMapTest {
    static Minecraft mc;

    /**
     * Numbers the chunks from 'from' and lays them out 400 per row, so number 1000 becomes chunk
     * 200,2. The pixel arrays are left zeroed.
     */
    static Net.ChunksMsg batch(int from, int n) {
        List<Net.Pix> l = new ArrayList<>();
        for (int i = from; i < from + n; i++) l.add(new Net.Pix(i % 400, i / 400, new byte[768]));
        return new Net.ChunksMsg(l);
    }

    /** n game ticks that find the map store idle (region loads run on their own thread). */
    static void run(int n) throws Exception {
        // A tick runs on every pass, but only ticks that find the store idle count toward n. A
        // pass that finds it busy sleeps 5 ms first.
        for (int i = 0; i < n; mc.tick()) if (MapStore.busy()) Thread.sleep(5); else i++;
    }

    static List<Integer> sizes(ServerPlayer p) { return got(p, Net.ChunksMsg.class).stream().map(m -> m.list().size()).toList(); }

    @AfterEach
    void leave() { mc.disconnect(); Config.share = true; }

    @Test
    void changedChunksGoUpOnLanAndReceivedOnesArePaintedShared() throws Exception {
        mc = Game.boot();
        ServerPlayer me = Launcher.openWorld(mc, "lan", 7L, 0, 0);
        mc.getSingleplayerServer().publishServer();
        ServerPlayer alice = Launcher.addRemotePlayer(me.server, "Alice", true, 0, 70, 0);
        ServerPlayer bob = Launcher.addRemotePlayer(me.server, "Bob", false, 0, 70, 0);
        ServerPlayer cat = Launcher.addRemotePlayer(me.server, "Cat", true, 0, 70, 0);
        cat.teleportTo(me.server.getLevel(Level.NETHER), 0, 70, 0, 0, 0);
        run(40);
        // Alice, a mod player on LAN, got at least three batches of exactly 20 chunks. Bob lacks
        // the mod, Cat is in the nether, and the host does not send to itself.
        assertTrue(sizes(alice).size() >= 3 && sizes(alice).stream().allMatch(n -> n == 20), "" + sizes(alice));
        assertTrue(bob.connection.received.isEmpty());
        assertEquals(List.of(), sizes(cat));
        assertEquals(List.of(), sizes(me));

        for (int i = 0; i < 4; i++) up(alice, batch(1000 + 25 * i, 25));
        up(alice, new Net.ChunksMsg(List.of(new Net.Pix(0, 0, new byte[768]))));
        int[] shared = new int[3];
        for (int t = 0; t < 3; t++) {
            Launcher.ticks(mc, 1);
            for (int i = 1000; i < 1100; i++) if (MapData.flag(i % 400, i / 400) == MapData.SHARED) shared[t]++;
        }
        // Counts run tick by tick after Alice's 100 chunks, numbers 1000 to 1099: none after the
        // first tick, 60 by the second and all of them by the third.
        assertArrayEquals(new int[] {0, 60, 100}, shared);
        // Chunk 0,0 was rendered locally, so the shared copy does not replace it.
        assertEquals(MapData.RENDERED, MapData.flag(0, 0));
    }

    @Test
    void uploadsAreDroppedWithoutLanOrModServerOrWithShareOff() throws Exception {
        mc = Game.boot();
        ServerPlayer me = Launcher.openWorld(mc, "solo", 7L, 0, 0);
        ServerPlayer alice = Launcher.addRemotePlayer(me.server, "Alice", true, 0, 70, 0);
        run(40);
        assertEquals(List.of(), sizes(alice));
        assertTrue(MapData.chunks > 100);
        mc.disconnect();
        Launcher.joinRemote(mc, 7L, false, "vanilla.example.net", 0, 0);
        run(40);
        assertTrue(mc.getConnection().sent.isEmpty() && MapData.chunks > 100);
        mc.disconnect();
        Launcher.joinRemote(mc, 7L, true, "mod.example.net", 0, 0);
        run(40);
        assertEquals(List.of(Net.T_CHUNKS, Net.T_CHUNKS, Net.T_CHUNKS), mc.getConnection().sent.stream().map(m -> m.type()).toList());
        mc.disconnect();
        Config.share = false;
        me = Launcher.joinRemote(mc, 7L, true, "off.example.net", 0, 0);
        ServerPlayer dan = Launcher.addRemotePlayer(me.server, "Dan", true, 0, 70, 0);
        up(dan, batch(1000, 1));
        run(40);
        assertTrue(mc.getConnection().sent.isEmpty() && MapData.chunks > 100);
        // The server still relays Dan's single chunk, but with sharing off the client leaves chunk
        // 200,2 unpainted.
        assertEquals(List.of(1), sizes(me));
        assertEquals(MapData.NONE, MapData.flag(200, 2));
    }

    @Test
    void serverValidatesStoresCapsRelaysSavesLoadsAndSyncsJoinersNearestFirst() throws Exception {
        mc = Game.boot();
        Config.share = false;
        ServerPlayer me = Launcher.joinRemote(mc, 8L, true, "map.example.net", 0, 0);
        ServerPlayer dan = Launcher.addRemotePlayer(me.server, "Dan", true, 0, 70, 0);
        ServerPlayer eve = Launcher.addRemotePlayer(me.server, "Eve", false, 0, 70, 0);
        ServerPlayer cat = Launcher.addRemotePlayer(me.server, "Cat", true, 0, 70, 0);
        cat.teleportTo(me.server.getLevel(Level.NETHER), 0, 70, 0, 0, 0);
        // The empty batch and the 33-chunk batch are dropped; batches of 32 are accepted below.
        // Cat's nether batch does not reach the overworld. Only Dan's two chunks are relayed, and
        // they are not sent back to him.
        up(dan, batch(0, 0));
        up(dan, batch(0, 33));
        up(cat, batch(0, 1));
        up(dan, batch(0, 2));
        Launcher.ticks(mc, 1);
        assertEquals(List.of(2), sizes(me));
        assertEquals(List.of(), sizes(dan));
        assertEquals(List.of(), sizes(cat));
        assertTrue(eve.connection.received.stream().noneMatch(m -> m instanceof Net.ChunksMsg));

        // 2501 batches of 32 make 80,032 distinct chunks, and the saved count shows the store
        // keeps 80,000 of them.
        for (int i = 0; i < 80_032; i += 32) up(dan, batch(i, 32));
        Launcher.ticks(mc, 1);
        Path f = me.server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).resolve("seedgen-map_shared.bin");
        for (int i = 0; i < 2400; i++) me.server.tickServer();
        Thread.sleep(1500);
        try (var d = new DataInputStream(new InflaterInputStream(Files.newInputStream(f)))) {
            assertEquals(80_000, d.readInt());
        }
        up(dan, batch(0, 1));
        var saved = Files.getLastModifiedTime(f);
        while (saved.equals(Files.getLastModifiedTime(f))) me.server.tickServer();
        me.server.stop();                                 // while the next background save writes
        try (var d = new DataInputStream(new InflaterInputStream(Files.newInputStream(f)))) {
            // Each entry is counted as 8 + 768 bytes, so the inflated body is 4 + 80,000 × 776 =
            // 62,080,004 bytes. End of stream must follow exactly there.
            d.skipNBytes(4 + 80_000 * (8 + 768L));        // the whole file is there
            assertEquals(-1, d.read());
        }
        mc.disconnect();
        me = Launcher.joinRemote(mc, 8L, true, "map.example.net", 0, 0);
        // Fay stands in the middle of chunk 5,3, since 5·16 + 8 = 88 and 3·16 + 8 = 56.
        ServerPlayer fay = Launcher.addRemotePlayer(me.server, "Fay", true, 5 * 16 + 8, 70, 3 * 16 + 8);
        Launcher.ticks(mc, 159);
        assertEquals(List.of(), sizes(fay));
        Launcher.ticks(mc, 5);
        assertEquals(List.of(20, 20), sizes(fay));
        List<Net.Pix> first = got(fay, Net.ChunksMsg.class).get(0).list();
        assertEquals(List.of(5, 3), List.of(first.get(0).cx(), first.get(0).cz()));
        // Chunk 5,3 has 21 chunks within 2.3 of it: 1 + 4 + 4 + 4 + 8 at distances 0, 1, √2, 2 and
        // √5. A first batch of 20 sent nearest first therefore stays inside that disc.
        for (Net.Pix p : first) assertTrue(Math.hypot(p.cx() - 5, p.cz() - 3) <= 2.3);
    }
}
