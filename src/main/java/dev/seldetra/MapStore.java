package dev.seldetra;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.server.IntegratedServer;

/**
 * Reading and writing the world's saved map.
 *
 * Each region gets two files in the world's folder:
 *   r.X.Z.png - the colours (a 512x512 image, exactly as we draw it)
 *   r.X.Z.bin - 1024 bytes: a flag for each 16x16 chunk
 * The .png is used directly as the map colours.
 *
 * All file work runs on one background IO thread; finished regions are queued
 * up and only applied to the map through {@link #poll()}.
 */
final class MapStore {
    /**
     * Only the .png names are matched, and the .bin is found beside each one. Coordinates may be
     * negative, as in r.-1.3.png.
     */
    private static final Pattern NAME = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.png");

    /**
     * One worker thread runs loads, saves and deletes in the order they were submitted. It is a
     * daemon so it cannot keep the game process alive on exit.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SeldeTra-IO");
        t.setDaemon(true);
        return t;
    });

    private record Loaded(int rx, int rz, NativeImage img, byte[] flags, int epoch) {
    }

    // finished regions waiting to be applied (filled on the IO thread)
    private static final java.util.concurrent.ConcurrentLinkedQueue<Loaded> loaded = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * Counts load tasks that are submitted but not finished. busy() reads it together with the
     * queue.
     */
    private static final java.util.concurrent.atomic.AtomicInteger loading = new java.util.concurrent.atomic.AtomicInteger();
    private static String key;
    /** Bumped by reset, so a load still running for the world or dimension left is dropped in poll. */
    private static volatile int epoch;
    /**
     * Starts at class load, so the first autosave comes 30 seconds after that.
     */
    private static long lastSave = System.currentTimeMillis();

    /**
     * Which dimension we're currently exploring - "" for the Overworld. Every
     * other dimension gets its own saved map (in its own sub-folder).
     */
    static volatile String dim = "";

    /** Move the old folder name over to the new one. Runs once. */
    static {
        // Moves the folder only when the new one does not exist yet. Any failure is swallowed so
        // the class still loads.
        try {
            java.nio.file.Path root = net.minecraft.client.Minecraft.getInstance().gameDirectory.toPath();
            java.nio.file.Path old = root.resolve("seedatlas");
            java.nio.file.Path now = root.resolve("seedgen-map");
            if (java.nio.file.Files.isDirectory(old) && !java.nio.file.Files.exists(now)) {
                java.nio.file.Files.move(old, now);
            }
        } catch (Throwable ignored) {
        }
    }

    static boolean hasWorld() {
        return key != null;
    }

    /** True while region files are still loading or waiting to be applied. */
    static boolean busy() {
        return loading.get() > 0 || !loaded.isEmpty();
    }

    static String key() {
        return key;
    }

    /** Save folder name - distinct per world + seed combination. */
    static String keyFor(net.minecraft.client.Minecraft mc) {
        IntegratedServer srv = mc.getSingleplayerServer();
        if (srv != null) {
            String folder = "world";
            long seed = 0;
            try {
                folder = srv.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT)
                        .toAbsolutePath().normalize().getFileName().toString();
            } catch (Throwable ignored) {
            }
            try {
                seed = srv.getLevel(net.minecraft.world.level.Level.OVERWORLD).getSeed();
            } catch (Throwable ignored) {
            }
            // For example, folder "My World" with seed 255 gives "My_World_ff_v2". A negative seed
            // prints as 16 hex digits.
            return folder.replaceAll("[^A-Za-z0-9._-]", "_") + "_" + Long.toHexString(seed) + "_v2";
        }
        String id = "unknown";
        try {
            var sd = mc.getCurrentServer();
            if (sd != null && sd.ip != null) id = sd.ip;
        } catch (Throwable ignored) {
        }
        // strip the port unless it's an IPv6 address
        if (id.indexOf(':') == id.lastIndexOf(':')) id = id.replaceFirst(":\\d+$", "");
        // so each seed entered on a server gets its own map
        Long ms = Gen.parse(Config.manualSeed);
        return "mp_" + id.replaceAll("[^A-Za-z0-9._-]", "_")
                + (ms == null ? "" : "_s" + Long.toHexString(ms))
                + "_v2";
    }

    /** The world folder (no dimension). */
    static java.nio.file.Path worldDir() {
        if (key == null) return net.minecraft.client.Minecraft.getInstance().gameDirectory.toPath().resolve("seedgen-map").resolve("default");
        return net.minecraft.client.Minecraft.getInstance().gameDirectory.toPath().resolve("seedgen-map").resolve(key);
    }

    /** The current dimension's png folder - a sub-folder for non-Overworld dimensions. */
    static java.nio.file.Path dir() {
        java.nio.file.Path d = worldDir();
        return dim.isEmpty() ? d : d.resolve("dim_" + dim);
    }

    /** Start saving/loading for this world: load what's already on disk. */
    static void begin(String worldKey) {
        key = worldKey;
        // dir() reads key and dim, so key must be set first. The folder is fixed by the dimension
        // current at this call.
        java.nio.file.Path d = dir();
        java.util.List<java.nio.file.Path> files;
        try (java.util.stream.Stream<java.nio.file.Path> st = java.nio.file.Files.isDirectory(d)
                ? java.nio.file.Files.list(d) : java.util.stream.Stream.empty()) {
            files = st.filter(p -> NAME.matcher(p.getFileName().toString()).matches()).toList();
        } catch (Exception e) {
            SeldeTra.LOG.warn("map load: cannot list {}", d, e);
            // key stays set, so later saves still go to this world's folder.
            return;
        }

        int ep = epoch;
        for (java.nio.file.Path png : files) {
            Matcher m = NAME.matcher(png.getFileName().toString());
            // matches() must run before group(). The files were already filtered by NAME.
            m.matches();
            int rx = Integer.parseInt(m.group(1));
            int rz = Integer.parseInt(m.group(2));
            // Incremented before the task is queued, so busy() never reports idle between queueing
            // and running.
            loading.incrementAndGet();
            IO.execute(() -> {
                NativeImage img = null;
                try {
                    try (java.io.InputStream in = java.nio.file.Files.newInputStream(png)) {
                        img = NativeImage.read(in);
                    }
                    // Images of the wrong size are closed and never queued.
                    if (img.getWidth() != MapData.RPX || img.getHeight() != MapData.RPX) {
                        img.close();
                        return;
                    }
                    byte[] fl = new byte[1024];
                    java.nio.file.Path bin = png.resolveSibling(png.getFileName().toString().replace(".png", ".bin"));
                    if (java.nio.file.Files.exists(bin)) {
                        byte[] b = java.nio.file.Files.readAllBytes(bin);
                        // A short .bin leaves the remaining chunk flags at 0. Bytes beyond 1024
                        // are ignored.
                        System.arraycopy(b, 0, fl, 0, Math.min(b.length, fl.length));
                    } else {
                        java.util.Arrays.fill(fl, MapData.SCANNED); // no .bin: treat every chunk as loaded
                    }
                    loaded.add(new Loaded(rx, rz, img, fl, ep));
                } catch (Throwable t) {
                    if (img != null) img.close(); // read, but its .bin failed
                    SeldeTra.LOG.warn("map load failed for {}", png, t);
                } finally {
                    // Runs on every path, including the early size return and failures.
                    loading.decrementAndGet();
                }
            });
        }
        if (!files.isEmpty()) SeldeTra.LOG.info("SeldeTra loading {} saved map regions from {}", files.size(), d);
    }

    /** Apply a few loaded regions to the map. */
    static void poll() {
        // Applies at most three regions per call, spreading the restores across calls.
        for (int i = 0; i < 3; i++) {
            Loaded l = loaded.poll();
            if (l == null) return;
            if (l.epoch != epoch) { l.img.close(); continue; }
            MapData.restore(l.rx, l.rz, l.img, l.flags);
        }
    }

    /** Write every unsaved region. sync=true writes on the calling thread and waits for it to finish. */
    static void save(boolean sync) {
        // Updated even without a world, so autosave does not fire again on every call.
        lastSave = System.currentTimeMillis();
        if (key == null) return;
        java.nio.file.Path d = dir();
        for (MapData.Region r : MapData.REGIONS.values()) {
            if (!r.saveDirty) continue;
            // Cleared before writing. A failed write is not retried until the region changes
            // again.
            r.saveDirty = false;
            // copy the region now, write it off-thread
            NativeImage copy = new NativeImage(NativeImage.Format.RGBA, MapData.RPX, MapData.RPX, false);
            copy.copyFrom(r.img);
            byte[] fl = r.flags.clone();
            int rx = r.rx, rz = r.rz;
            Runnable w = () -> {
                try {
                    java.nio.file.Files.createDirectories(d);
                    java.nio.file.Path png = d.resolve("r." + rx + "." + rz + ".png");
                    java.nio.file.Path bin = d.resolve("r." + rx + "." + rz + ".bin");
                    java.nio.file.Path tp = d.resolve("r." + rx + "." + rz + ".png.tmp");
                    // Writing to .tmp and then moving means a half-written png never replaces the
                    // previous one.
                    copy.writeToFile(tp);
                    java.nio.file.Files.move(tp, png, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    java.nio.file.Files.write(bin, fl);
                } catch (Throwable t) {
                    SeldeTra.LOG.warn("map save failed for region {},{}", rx, rz, t);
                } finally {
                    copy.close();
                }
            };
            if (sync) w.run();
            else IO.execute(w);
        }
    }

    /** Saves in the background once 30 seconds have passed since the last save. */
    static void autosave() {
        // 30000 ms is 30 seconds.
        if (System.currentTimeMillis() - lastSave > 30000) save(false);
    }

    /** Leave this world: drop anything still loading (its textures are no longer needed). */
    static void reset() {
        key = null;
        epoch++;
        Loaded l;
        while ((l = loaded.poll()) != null) l.img.close();
    }

    /** Delete the current dimension's saved map files. */
    static void deleteSaved() {
        if (key == null) return;
        java.nio.file.Path d = dir();
        try {
            // Queued on the IO thread so it runs after saves and loads already submitted; the
            // caller waits up to 10 seconds. Sub-folders such as dim_ ones are not empty, so their
            // deletion fails silently and they stay.
            IO.submit(() -> {
                try (java.util.stream.Stream<java.nio.file.Path> st =
                             java.nio.file.Files.isDirectory(d) ? java.nio.file.Files.list(d) : java.util.stream.Stream.empty()) {
                    st.forEach(p -> {
                        try {
                            java.nio.file.Files.deleteIfExists(p);
                        } catch (Exception ignored) {
                        }
                    });
                } catch (Exception ignored) {
                }
            }).get(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            SeldeTra.LOG.warn("map delete failed", e);
        }
    }
}
