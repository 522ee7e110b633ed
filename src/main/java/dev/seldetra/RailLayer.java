/*
 * Draws rail markings per chunk over the map, only in the overworld of a single-player world with
 * the compat layer active. Each visible chunk is looked up in a cache of bit flags. A miss queues
 * one lookup on a single daemon thread, which asks LostCitiesCompat.railBits on the integrated
 * server's overworld and stores the result, counting any throwable as 0. A chunk that misses draws
 * nothing until a later frame finds its value. reset bumps an epoch so lookups queued before it
 * don't write into the new cache.
 */
package dev.seldetra;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Rail / track body as a map overlay — taken from the Lost Cities generator (via
 * {@link LostCitiesCompat}) on the integrated server's overworld.
 * Computed off-thread per chunk, cached by chunk, gated by "Rail layer".
 */
final class RailLayer {
    private RailLayer() {}

    /**
     * Maps a chunk key to its rail bits. A value of 0 means the chunk was looked up and has
     * nothing to draw, which differs from an absent key.
     */
    private static final ConcurrentHashMap<Long, Byte> cache = new ConcurrentHashMap<>();
    /**
     * Chunks queued but not yet answered, so the same chunk isn't submitted twice.
     */
    private static final Set<Long> pending = ConcurrentHashMap.newKeySet();
    private static final ExecutorService EX = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SeldeTra-Rail"); t.setDaemon(true); return t;
    });

    /** Bumped by reset, so a lookup still queued from the world left is dropped. */
    private static volatile int epoch;

    static void reset() { epoch++; cache.clear(); pending.clear(); }

    /**
     * cx fills the high 32 bits and cz the low 32. cz is masked so a negative value doesn't
     * sign-extend over cx: cx 1, cz -1 gives 0x00000001FFFFFFFF.
     */
    private static long key(int cx, int cz) { return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL); }

    static boolean available() { return LostCitiesCompat.active(); }

    /** Draw the rail overlay over the already-rendered world. */
    static void draw(GuiGraphics g, double scx, double scy, double zoom, double wcx, double wcz, int w, int h) {
        ClientLevel lv = Minecraft.getInstance().level;
        if (!Config.showRail || zoom < 0.2 || !available() || lv == null || lv.dimension() != Level.OVERWORLD) return;
        IntegratedServer srv = Minecraft.getInstance().getSingleplayerServer();
        if (srv == null) return;
        // Covers the visible chunk range plus a one-chunk margin on each side. For example, w 320
        // at zoom 2 spans 80 blocks either side of wcx.
        int minCx = (int) Math.floor((wcx - w / 2.0 / zoom) / 16) - 1, maxCx = (int) Math.floor((wcx + w / 2.0 / zoom) / 16) + 1;
        int minCz = (int) Math.floor((wcz - h / 2.0 / zoom) / 16) - 1, maxCz = (int) Math.floor((wcz + h / 2.0 / zoom) / 16) + 1;
        // At most 64 new lookups are queued per frame. Track thickness grows with zoom, so zoom 4
        // gives 10 px, with a floor of 2.
        int budget = 64, th = Math.max(2, (int) Math.round(2.5 * zoom));
        for (int cz = minCz; cz <= maxCz; cz++) {
            for (int cx = minCx; cx <= maxCx; cx++) {
                long k = key(cx, cz);
                Byte v = cache.get(k);
                if (v == null) {
                    // Skipped when this frame's budget is spent, when 600 lookups are already
                    // outstanding, or when add returns false because the key is already pending.
                    if (budget <= 0 || pending.size() >= 600 || !pending.add(k)) continue;
                    budget--;
                    // Captures the epoch at queue time, so the task can check whether a reset has
                    // happened since.
                    final int fx = cx, fz = cz, ep = epoch;
                    EX.execute(() -> {
                        byte b = 0;
                        try { ServerLevel lvl = srv.getLevel(Level.OVERWORLD);
                            if (lvl != null) b = LostCitiesCompat.railBits(lvl, fx, fz); } catch (Throwable ignored) {}
                        if (ep == epoch) { cache.put(k, b); pending.remove(k); }
                    });
                    continue;
                }
                if (v == 0) continue;
                int x0 = (int) Math.round(scx + (cx * 16 - wcx) * zoom), z0 = (int) Math.round(scy + (cz * 16 - wcz) * zoom),
                        s = (int) Math.round(16 * zoom);
                // The chunk's center on screen, where s is the chunk's width in pixels.
                int mx = x0 + s / 2, mz = z0 + s / 2;
                if ((v & 1) != 0) { // E-W track through the chunk center
                    // A dark band one pixel wider on each side is drawn under the orange track to
                    // outline it.
                    g.fill(x0, mz - th / 2 - 1, x0 + s, mz + th / 2 + 2, 0xCC000000);
                    g.fill(x0, mz - th / 2, x0 + s, mz + th / 2 + 1, 0xFFFFB030);
                }
                if ((v & 2) != 0) { // N-S track through the chunk center
                    g.fill(mx - th / 2 - 1, z0, mx + th / 2 + 2, z0 + s, 0xCC000000);
                    g.fill(mx - th / 2, z0, mx + th / 2 + 1, z0 + s, 0xFFFFB030);
                }
                // Bit 4 draws a square about a third of the chunk wide (radius at least 3) and bit
                // 8 a smaller one about a sixth wide (radius at least 2), each with a black
                // outline.
                if ((v & 4) != 0) { int r = Math.max(3, s / 3); g.fill(mx - r - 1, mz - r - 1, mx + r + 1, mz + r + 1, 0xFF000000); g.fill(mx - r, mz - r, mx + r, mz + r, 0xFFFFD060); }
                if ((v & 8) != 0) { int r = Math.max(2, s / 6); g.fill(mx - r - 1, mz - r - 1, mx + r + 1, mz + r + 1, 0xFF000000); g.fill(mx - r, mz - r, mx + r, mz + r, 0xFFE08020); }
            }
        }
    }
}
