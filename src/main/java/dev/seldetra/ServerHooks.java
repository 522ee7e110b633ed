package dev.seldetra;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Server side: broadcast player positions + relay the colour-table
 *  chunk stream to other clients with the mod. Also the patchy shared
 *  world-map: received chunks are kept, persisted to disk, and sent in
 *  throttled batches to players who join later, so explored areas carry over
 *  between sessions and players. */
@EventBusSubscriber(modid = "seedgen_map")
public final class ServerHooks {
    private ServerHooks() {}

    private static boolean hasMod(ServerPlayer p) {
        return Net.clientHas(p);
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        // The counter is bumped here, so every check below sees the new value. The map sync runs
        // on every second tick.
        if (++ticks % 2 == 0) tickSync(e.getServer());
        // This periodic save writes on its own thread; only shutdown writes synchronously.
        if (ticks % 2400 == 0) saveMap(e.getServer(), false); // ~every 2 min
        // Positions go out every 10 ticks, which is twice a second at 20 ticks per second.
        if (ticks % 10 != 0) return;
        MinecraftServer srv = e.getServer();
        List<ServerPlayer> all = srv.getPlayerList().getPlayers();
        // With fewer than two players, nobody has anyone else to see.
        if (all.size() < 2) return;
        List<Net.Pl> infos = new ArrayList<>(all.size());
        for (ServerPlayer p : all) {
            infos.add(new Net.Pl(p.getUUID(), p.getGameProfile().getName(),
                    p.getX(), p.getY(), p.getZ(),
                    p.level().dimension().location().toString()));
        }
        for (ServerPlayer r : all) {
            if (!hasMod(r)) continue;
            // Each receiver gets everyone but itself, hence one slot fewer.
            List<Net.Pl> others = new ArrayList<>(infos.size() - 1);
            for (Net.Pl i : infos) if (!i.id().equals(r.getUUID())) others.add(i);
            Net.toPlayer(r, new Net.PlayersMsg(others));
        }
    }

    /* ---------- shared patchy world map: store + sync ---------- */
    private static final Map<Long, byte[]> sharedMap = new ConcurrentHashMap<>();
    private static volatile boolean mapDirty;
    private static long mapSaved;
    /** The last background save, which shutdown waits for. */
    private static Thread mapSaver;
    /**
     * 80,000 chunks × 768 bytes = 61,440,000 bytes. Once full, only chunks already known are
     * updated.
     */
    private static final int MAP_CAP = 80_000; // ~60 MB of colour columns worst case

    /**
     * Puts cx in the high 32 bits and cz in the low 32. The mask stops a negative cz
     * sign-extending over cx. Example: (1, -1) gives 0x00000001FFFFFFFF, decoded as (int) (k >>
     * 32) and (int) k.
     */
    private static long ck(int cx, int cz) { return ((long) cx << 32) ^ (cz & 0xffffffffL); }

    private static Path mapFile(MinecraftServer srv) {
        return srv.getWorldPath(LevelResource.ROOT).resolve("seedgen-map_shared.bin");
    }

    /** Accept a client's chunk upload: validate sizes (untrusted input), store
     *  in the shared map, and relay to the uploader's overworld peers. */
    static void relay(ServerPlayer from, Net.ChunksMsg m) {
        // Accepts 1 to 32 chunks per message.
        if (from == null || m.list().isEmpty() || m.list().size() > 32) return;
        if (from.level().dimension() != Level.OVERWORLD) return; // map is overworld-only
        // The whole message is rejected before anything is stored, so a bad upload leaves no
        // partial state. 768 bytes is also the fixed record size on disk.
        for (Net.Pix p : m.list()) if (p.rgb() == null || p.rgb().length != 768) return;
        for (Net.Pix p : m.list()) { // fold into the shared map
            long k = ck(p.cx(), p.cz());
            // At the cap, new chunks are dropped but known ones may still be overwritten.
            if (sharedMap.size() >= MAP_CAP && !sharedMap.containsKey(k)) continue;
            sharedMap.put(k, p.rgb());
            mapDirty = true;
        }
        // The original message is relayed in full, including chunks not stored because of the cap.
        // The sender is excluded.
        for (ServerPlayer p : from.server.getPlayerList().getPlayers())
            if (p != from && p.level().dimension() == Level.OVERWORLD && hasMod(p))
                Net.toPlayer(p, m);
    }

    /**
     * File layout: a deflate-compressed int count, then per chunk int cx, int cz and 768 bytes.
     * Clearing first means a missing or unreadable file leaves an empty map. At most MAP_CAP
     * records are read, and if reading fails midway the chunks read so far stay loaded.
     */
    private static void loadMap(MinecraftServer srv) {
        sharedMap.clear();
        try {
            Path f = mapFile(srv);
            if (!Files.isRegularFile(f)) return;
            try (DataInputStream d = new DataInputStream(new InflaterInputStream(
                    new BufferedInputStream(Files.newInputStream(f))))) {
                int n = d.readInt();
                for (int i = 0; i < n && i < MAP_CAP; i++) {
                    int cx = d.readInt(), cz = d.readInt();
                    byte[] rgb = new byte[768];
                    d.readFully(rgb);
                    sharedMap.put(ck(cx, cz), rgb);
                }
            }
            SeldeTra.LOG.info("Shared map: loaded {} chunks", sharedMap.size());
        } catch (Exception ex) { SeldeTra.LOG.warn("could not read shared map", ex); }
    }

    /**
     * The dirty flag is cleared and the map copied on the calling thread, so the writer walks a
     * stable snapshot while uploads continue. The byte arrays themselves are shared with the live
     * map. A failed write sets the flag again, so the next save retries it.
     */
    private static void saveMap(MinecraftServer srv, boolean sync) {
        // Shutdown first waits for a background save still writing; it has cleared the flag, or
        // set it again if it failed.
        if (sync && mapSaver != null) try { mapSaver.join(); } catch (InterruptedException ignored) { }
        if (!mapDirty) return;
        mapDirty = false;
        Map<Long, byte[]> snap = new HashMap<>(sharedMap);
        Path f = mapFile(srv);
        Runnable job = () -> {
            try (DataOutputStream d = new DataOutputStream(new DeflaterOutputStream(
                    new BufferedOutputStream(Files.newOutputStream(f))))) {
                d.writeInt(snap.size());
                for (Map.Entry<Long, byte[]> e : snap.entrySet()) {
                    // The high 32 bits go back to cx and the low 32 to cz, mirroring ck and the
                    // order loadMap reads.
                    d.writeInt((int) (e.getKey() >> 32));
                    d.writeInt((int) (long) e.getKey());
                    d.write(e.getValue(), 0, 768);
                }
            } catch (Exception ex) { mapDirty = true; SeldeTra.LOG.warn("could not save shared map", ex); }
        };
        // Shutdown passes sync=true so the file is complete before the server exits. The daemon
        // thread would not hold the JVM open.
        if (sync) job.run(); else {
            Thread t = new Thread(job, "SeldeTra-SharedSave"); // async: never stall a tick
            t.setDaemon(true);
            t.start();
            mapSaver = t;
        }
    }

    /** Throttled background sync: a batch of chunks every other tick to each
     *  joiner, nearest the player first. */
    private static final class Sync { long[] keys; int next; int delay = 80; }
    private static final Map<UUID, Sync> syncs = new ConcurrentHashMap<>();

    /**
     * Snapshots the keys present now; chunks uploaded later reach this player only through relay.
     * The size guard stops the copy if the map grew meanwhile, and i is the count actually copied
     * if it shrank.
     */
    private static void startSync(ServerPlayer p) {
        if (sharedMap.isEmpty() || !hasMod(p)) return;
        long[] keys = new long[sharedMap.size()];
        int i = 0; for (long k : sharedMap.keySet()) { if (i >= keys.length) break; keys[i++] = k; }
        int pcx = p.chunkPosition().x, pcz = p.chunkPosition().z;
        // sort nearest the player's position first
        Long[] boxed = new Long[i];
        for (int j = 0; j < i; j++) boxed[j] = keys[j];
        // Orders keys by squared chunk distance from the player; e.g. chunk (3, 4) seen from (0,
        // 0) scores 25.
        Arrays.sort(boxed, Comparator.comparingLong(k -> {
            long dx = (int) (k >> 32) - pcx, dz = (int) (long) k - pcz;
            return dx * dx + dz * dz;
        }));
        Sync s = new Sync();
        s.keys = new long[i];
        for (int j = 0; j < i; j++) s.keys[j] = boxed[j];
        // Replaces any unfinished sync for the same player.
        syncs.put(p.getUUID(), s);
    }

    private static void tickSync(MinecraftServer srv) {
        if (syncs.isEmpty()) return;
        Iterator<Map.Entry<UUID, Sync>> it = syncs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Sync> e = it.next();
            ServerPlayer p = srv.getPlayerList().getPlayer(e.getKey());
            Sync s = e.getValue();
            // Drops entries for players who left or whose list is finished.
            if (p == null || s.next >= s.keys.length) { it.remove(); continue; }
            // delay counts tickSync calls, which run every second tick. So 80 calls are 160 ticks,
            // about 8 s at 20 ticks per second, before the first batch.
            if (s.delay-- > 0) continue;
            List<Net.Pix> batch = new ArrayList<>(20);
            // Sends up to 20 chunks per call, at most 200 chunks a second. Keys whose chunk is
            // gone are skipped but still advance next.
            while (batch.size() < 20 && s.next < s.keys.length) {
                long k = s.keys[s.next++];
                byte[] rgb = sharedMap.get(k);
                if (rgb != null) batch.add(new Net.Pix((int) (k >> 32), (int) k, rgb));
            }
            if (!batch.isEmpty()) Net.toPlayer(p, new Net.ChunksMsg(batch));
        }
    }

    private static int ticks;

    /** Ping relay: a minimal anti-grief throttle per sender, then re-broadcast
     *  to the other mod clients. Memory-only, never persisted. */
    private static final Map<UUID, Long> lastPing = new ConcurrentHashMap<>();

    static void onPing(ServerPlayer from, Net.PingMsg m) {
        if (from == null) return;
        long now = System.currentTimeMillis();
        Long last = lastPing.get(from.getUUID());
        if (last != null && now - last < 600) return; // at most one ping per 600 ms
        // The slot is claimed before the coordinate check, so an out-of-range ping still counts
        // against the limit.
        lastPing.put(from.getUUID(), now);
        // Coordinates beyond ±30,000,000 blocks, the vanilla world limit, are dropped.
        int lim = 30_000_000;
        if (Math.abs(m.x()) > lim || Math.abs(m.z()) > lim) return;
        // Re-stamp the sender from the authenticated connection (never trust
        // the client-claimed name), clamp Y and the kind (0..2, else 0), and
        // relay to the mod clients in the same dimension.
        Net.PingMsg out = new Net.PingMsg(from.getGameProfile().getName(),
                m.x(), Math.max(-2048, Math.min(4096, m.y())), m.z(),
                m.kind() >= 0 && m.kind() <= 2 ? m.kind() : 0,
                m.entity());
        // The sender is in this loop too and gets its own ping back.
        for (ServerPlayer p : from.server.getPlayerList().getPlayers())
            if (p.level().dimension() == from.level().dimension() && hasMod(p))
                Net.toPlayer(p, out);
    }

    /* ---------- shared waypoints ---------- */

    private static final Map<UUID, Net.Wp> shared = new LinkedHashMap<>();

    private static Path wpFile(MinecraftServer srv) {
        return srv.getWorldPath(LevelResource.ROOT).resolve("seedgen-map_waypoints.json");
    }

    @SubscribeEvent
    public static void started(ServerStartedEvent e) {
        loadMap(e.getServer());
        shared.clear();
        try {
            Path f = wpFile(e.getServer());
            Path legacy = e.getServer().getWorldPath(LevelResource.ROOT).resolve("seedatlas_waypoints.json");
            // Saving always writes the new name, so the legacy file is read only until the first
            // save.
            if (!Files.isRegularFile(f) && Files.isRegularFile(legacy)) f = legacy; // fall back to the legacy file name
            if (!Files.isRegularFile(f)) return;
            for (JsonElement el : JsonParser.parseString(Files.readString(f)).getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                Net.Wp w = new Net.Wp(UUID.fromString(o.get("id").getAsString()),
                        o.get("name").getAsString(), o.get("owner").getAsString(),
                        o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt(),
                        o.get("color").getAsInt(),
                        o.has("dim") ? o.get("dim").getAsString() : "minecraft:overworld");
                shared.put(w.id(), w);
            }
        } catch (Exception ex) { SeldeTra.LOG.warn("could not read shared waypoints", ex); }
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent e) {
        // Each store is written before it is cleared. The statics would otherwise carry into the
        // next world opened in the same process.
        saveShared(e.getServer()); // waypoints persist on the server
        shared.clear();
        saveMap(e.getServer(), true);
        sharedMap.clear();
        syncs.clear();
    }

    private static void saveShared(MinecraftServer srv) {
        try {
            JsonArray a = new JsonArray();
            for (Net.Wp w : shared.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", w.id().toString());
                o.addProperty("name", w.name());
                o.addProperty("owner", w.owner());
                o.addProperty("x", w.x()); o.addProperty("y", w.y()); o.addProperty("z", w.z());
                o.addProperty("color", w.color());
                o.addProperty("dim", w.dim());
                a.add(o);
            }
            Files.writeString(wpFile(srv), a.toString());
        } catch (Exception ex) { SeldeTra.LOG.warn("could not save shared waypoints", ex); }
    }

    @SubscribeEvent
    public static void joined(PlayerEvent.PlayerLoggedInEvent e) {
        // Players without the mod get neither map chunks nor waypoints.
        if (!(e.getEntity() instanceof ServerPlayer p) || !hasMod(p)) return;
        startSync(p); // background map sync, throttled
        if (shared.isEmpty()) return;
        // false marks an add/update, the same flag onWp reads as remove. Joiners get the full
        // list.
        Net.toPlayer(p, new Net.WpMsg(false, new ArrayList<>(shared.values())));
    }

    /** Validate + apply a client's waypoint add/remove, then broadcast. */
    static void onWp(ServerPlayer from, Net.WpMsg m) {
        // Accepts 1 to 8 waypoints per message. Permission level 2 may edit or remove anyone's
        // waypoint.
        if (from == null || m.list().isEmpty() || m.list().size() > 8) return;
        boolean admin = from.hasPermissions(2);
        String who = from.getGameProfile().getName();
        List<Net.Wp> ok = new ArrayList<>();
        for (Net.Wp w : m.list()) {
            Net.Wp old = shared.get(w.id());
            if (old != null && !old.owner().equals(who) && !admin) continue; // not yours
            if (m.remove()) {
                // A removal broadcasts the stored entry, not the client's copy. Unknown ids are
                // ignored.
                if (old != null) { shared.remove(w.id()); ok.add(old); }
                continue;
            }
            // Edits to existing waypoints still pass once the 500 cap is reached.
            if (old == null && shared.size() >= 500) continue; // cap
            // The name is cut to 32 chars and null becomes "Waypoint". The colour is masked to
            // 24-bit RGB, e.g. 0xFF112233 to 0x112233, and dim is cut to 128 chars.
            String name = w.name() == null ? "Waypoint" : w.name().substring(0, Math.min(32, w.name().length()));
            Net.Wp clean = new Net.Wp(w.id(), name,
                    old != null ? old.owner() : who, // owner set server-side, never trusted
                    w.x(), w.y(), w.z(), w.color() & 0xFFFFFF,
                    w.dim() == null ? "minecraft:overworld" : w.dim()
                        .substring(0, Math.min(128, w.dim().length())));
            shared.put(clean.id(), clean);
            ok.add(clean);
        }
        // If nothing was accepted, there is no save and no broadcast.
        if (ok.isEmpty()) return;
        // Every accepted change rewrites the waypoint file. The broadcast reaches all mod clients
        // in every dimension, the sender included.
        saveShared(from.server);
        Net.WpMsg out = new Net.WpMsg(m.remove(), ok);
        for (ServerPlayer p : from.server.getPlayerList().getPlayers())
            if (hasMod(p)) Net.toPlayer(p, out);
    }
}
