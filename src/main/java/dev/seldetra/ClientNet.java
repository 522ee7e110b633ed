package dev.seldetra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Client side of the relay: queues our freshly-loaded chunks for upload (client -> server) and takes in
 *  shared chunks and player positions (server -> client). */
final class ClientNet {

    private ClientNet() {}

    // ---- server -> client ----------------------------------------------------------------------

    static void onPlayers(Net.PlayersMsg msg) {
        PlayerMarkers.setRemote(msg.list());
    }

    private static final ArrayDeque<Net.Pix> outbox = new ArrayDeque<>();
    private static int ticks;

    private static final ArrayDeque<Net.Pix> pending = new ArrayDeque<>();

    /** Buffer shared chunks; trickled into the local map a few per tick. */
    static void onChunks(Net.ChunksMsg msg) {
        if (!Config.share) return;
        // Caps the buffer at 60,000 chunks. Any chunks that arrive beyond that are dropped without
        // notice, so a burst from the relay cannot grow memory without bound.
        for (Net.Pix p : msg.list()) if (pending.size() < 60_000) pending.add(p);
    }

    private static void flushPending() {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drained until an overworld level, a map world and an idle store are all
        // present. Until then, chunks simply stay queued.
        if (pending.isEmpty() || mc.level == null || mc.level.dimension() != Level.OVERWORLD
                || !MapStore.hasWorld() || MapStore.busy()) return;
        // At most 60 shared chunks go into the map per tick, so a big backlog is spread over many
        // frames.
        for (int i = 0; i < 60 && !pending.isEmpty(); i++) {
            Net.Pix p = pending.poll();
            MapData.putShared(p.cx(), p.cz(), p.rgb());
        }
    }

    // ---- client -> server ----------------------------------------------------------------------

    /** Packs a chunk's colours and queues it for upload, if sharing is on and the outbox isn't full. */
    static void queue(int cx, int cz, int[] rgb) {
        // Once more than 3000 chunks are queued, new ones are dropped rather than queued.
        if (!Config.share || outbox.size() > 3000) return;
        // Packs 256 colours (one 16x16 chunk) as 3 bytes each, with alpha dropped. For example,
        // 0xFF336699 becomes 0x33, 0x66, 0x99. rgb must hold at least 256 entries.
        byte[] d = new byte[256 * 3];
        for (int i = 0; i < 256; i++) {
            d[i * 3]     = (byte) (rgb[i] >> 16);
            d[i * 3 + 1] = (byte) (rgb[i] >> 8);
            d[i * 3 + 2] = (byte) rgb[i];
        }
        outbox.add(new Net.Pix(cx, cz, d));
    }

    /** Called every client tick; trickles the pending chunks up to the relay at a polite rate. */
    static void tick() {
        flushPending();
        // The counter only advances while something is queued. Every 10th such tick sends at most
        // 20 chunks.
        if (outbox.isEmpty() || ++ticks % 10 != 0) return; // up to 20 chunks every 10 ticks
        Minecraft mc = Minecraft.getInstance();
        if (!Config.share || mc.player == null) { outbox.clear(); return; }

        List<Net.Pix> batch = new ArrayList<>(20);
        while (batch.size() < 20 && !outbox.isEmpty()) batch.add(outbox.poll());
        Net.ChunksMsg msg = new Net.ChunksMsg(batch);

        IntegratedServer srv = mc.getSingleplayerServer();
        if (srv != null) {
            // Local/hosted world: we ARE the server. Only upload/relay if we've opened it to LAN.
            if (!srv.isPublished()) { outbox.clear(); return; }
            // The UUID is read here on the client thread. The ServerPlayer is then looked up
            // inside execute, on the server thread.
            UUID id = mc.player.getUUID();
            srv.execute(() -> { ServerPlayer sp = srv.getPlayerList().getPlayer(id);
                if (sp != null) ServerHooks.relay(sp, msg); });
            return;
        }
        // Remote server: only send if it actually has the mod installed.
        ClientPacketListener conn = mc.getConnection();
        // If the server lacks the mod, the batch already polled is discarded along with the rest.
        if (conn == null || !Net.serverHas()) { outbox.clear(); return; }
        Net.toServer(msg);
    }

    /** Drop anything still queued. */
    static void reset() {
        outbox.clear();
        pending.clear();
    }
}
