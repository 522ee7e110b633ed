package dev.seldetra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Walks the chunks around the player and feeds {@link Sampler} results into {@link MapData}.
 * Sampling runs on a pool of daemon threads, off the render thread; results are drained each tick.
 */
final class Scanner {
    /**
     * There are always at least 2 sampler threads. Daemon threads do not keep the JVM alive on
     * exit.
     */
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
    private static final ExecutorService POOL = Executors.newFixedThreadPool(THREADS, r -> {
        Thread t = new Thread(r, "SeldeTra-Sampler"); t.setDaemon(true); return t;
    });
    private static final ConcurrentLinkedQueue<Result> done = new ConcurrentLinkedQueue<>();
    private static final AtomicInteger inflight = new AtomicInteger();
    /**
     * Each result carries the epoch it was queued in. reset bumps the epoch, so work started
     * before a dimension change is dropped.
     */
    private static volatile int epoch;
    private static String currentDim;

    /** Scan radius in chunks and sampling step, initialised from {@link Config}. */
    static volatile int radius = Config.scanRadius, step = Config.scanStep;

    record Result(int cx, int cz, Sampler s, int epoch) {}

    private static final Set<Long> requested = new HashSet<>();
    private static long[] order = new long[0];
    private static int next, enumCx = Integer.MIN_VALUE, enumCz, enumRadius;

    /**
     * x goes in the high 32 bits. Masking z stops a negative z from sign-extending into x. Decode
     * with (int) (k >> 32) and (int) k.
     */
    static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    /** Mark a chunk as already provided so the scanner won't sample it. */
    static void markDone(int cx, int cz) { requested.add(key(cx, cz)); }

    /** Delete the saved map, then start over. */
    static void wipe() { MapStore.deleteSaved(); reset(); }

    static void reset() {
        MapStore.reset();
        LostCitiesCompat.reset();
        currentDim = null;
        epoch++;
        done.clear();
        requested.clear();
        order = new long[0];
        next = 0;
        enumCx = Integer.MIN_VALUE;
        structStarted = false;
        Structures.clear();
        MapData.clear();
    }

    /** Pending work for the overlay: queued chunks not yet started plus chunks being sampled. */
    static int pending() { return order.length - next + inflight.get(); }

    /** Centre and radius of the last structure scan. */
    private static boolean structStarted;
    private static int structCx, structCz, structRadius;

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return; // keep the last map
        String dimName = mc.level.dimension().location().toString();
        if (!dimName.equals(currentDim)) {                 // entering / leaving a dimension
            if (currentDim != null) MapStore.save(true);    // flush the dim we're leaving
            reset();
            currentDim = dimName;
            // The overworld uses an empty name. Other dimension ids are reduced to file-name
            // characters, e.g. "minecraft:the_nether" becomes "minecraft_the_nether".
            MapStore.dim = (mc.level.dimension() == Level.OVERWORLD) ? "" : dimName.replaceAll("[^A-Za-z0-9._-]", "_");
        }
        boolean overworld = mc.level.dimension() == Level.OVERWORLD;
        int pcx = mc.player.chunkPosition().x, pcz = mc.player.chunkPosition().z, rad = radius;

        // Attach the save file for the current world/dim.
        if (!MapStore.hasWorld()) MapStore.begin(MapStore.keyFor(mc));
        MapStore.poll();

        // Wait while a save/load is in progress; resume on a later tick once it clears.
        if (MapStore.busy()) return;

        MapStore.autosave();
        MapData.upload(4);
        IntegratedServer srv = mc.getSingleplayerServer();
        Gen lvl;
        if (srv != null) {
            ServerLevel server = srv.getLevel(mc.level.dimension());
            if (server == null) return;
            lvl = Gen.of(server);
        } else {
            lvl = Gen.manual(mc.level.dimension());
            if (lvl == null) return;
        }
        Structures.keepAll = !overworld; // outside the overworld every structure is kept

        // Rescan structures in the background when the area grows or the player moves far.
        int playerY = mc.player.getBlockY();
        if (Structures.enabled && Structures.ready
            && (!structStarted || rad > structRadius || Math.abs(pcx - structCx) > 40 || Math.abs(pcz - structCz) > 40)) {
            structStarted = true; structCx = pcx; structCz = pcz; structRadius = rad; Structures.ready = false;
            Thread t = new Thread(() -> Structures.scan(lvl, pcx, pcz, rad), "seldetra-structures");
            t.setDaemon(true);
            t.start();
        }
        applyResults();
        if (!Structures.ready) return; // no new sampling until the structure scan has finished

        // (Re)build candidates when the player moves 4+ chunks or the radius changes, nearest first.
        if (enumCx == Integer.MIN_VALUE || Math.abs(pcx - enumCx) >= 4 || Math.abs(pcz - enumCz) >= 4
            || enumRadius != rad) {
            enumCx = pcx; enumCz = pcz; enumRadius = rad;
            List<Long> cands = new ArrayList<>();
            for (int dz = -rad; dz <= rad; dz++) for (int dx = -rad; dx <= rad; dx++) {
                // Only chunks inside the circle of the given radius are queued.
                if (dx * dx + dz * dz > rad * rad) continue;
                long k = key(pcx + dx, pcz + dz);
                if (!requested.contains(k)) cands.add(k);
            }
            // Squared distance is computed in long, so large offsets do not overflow.
            cands.sort(Comparator.comparingLong(k -> { long kk = k; long x = (int) (kk >> 32) - pcx, z = (int) kk - pcz; return x * x + z * z; }));
            order = new long[cands.size()];
            for (int i = 0; i < order.length; i++) order[i] = cands.get(i);
            next = 0;
        }

        // Epoch and step are read once, so every task queued this tick reports the settings in
        // effect when it was queued.
        int epochNow = Scanner.epoch, stepNow = step;
        // At most THREADS * 8 tasks are outstanding. next persists, so the rest are submitted on
        // later ticks.
        while (next < order.length && inflight.get() < THREADS * 8) {
            long k = order[next++];
            // add returns false for chunks already sampled or marked done, so they are skipped.
            if (!requested.add(k)) continue;
            int cx = (int) (k >> 32), cz = (int) k;
            inflight.incrementAndGet();
            POOL.execute(() -> {
                try {
                    Sampler s = new Sampler();
                    if (overworld) Sampler.sample(lvl, cx, cz, s, stepNow);
                    else Sampler.sampleOther(lvl, cx, cz, s, stepNow, playerY);
                    done.add(new Result(cx, cz, s, epochNow));
                } catch (Throwable e) {
                    // A failed chunk stays in requested, so it is not retried until reset.
                    SeldeTra.LOG.error("sample failed {},{}", cx, cz, e);
                } finally {
                    // The count is released in finally, so a failed sample cannot block the
                    // inflight limit.
                    inflight.decrementAndGet();
                }
            });
        }
    }

    /** Drain results under an 8ms time budget so packing never spikes a frame. */
    private static void applyResults() {
        // The budget is 8 ms, expressed in nanoseconds.
        long end = System.nanoTime() + 8_000_000L;
        Result r;
        while (System.nanoTime() < end && (r = done.poll()) != null) {
            if (r.epoch == epoch) MapData.put(r.cx, r.cz, r.s);
        }
        MapData.upload(4);
    }
}
