/*
 * Keeps the client's waypoints in three collections: local ones persisted as JSON in the world
 * directory, shared ones mirrored from server messages, and temporary ones held only in memory.
 * tick reloads the local list when MapStore's key changes and records a death waypoint when the
 * player dies; save writes only while a key is loaded. put and remove route a waypoint by its
 * flags: temporary ones to temps, shared ones to the server, whose reply reaches onNet and updates
 * the shared map, and the rest to local and the file. draw and hit project the current dimension's
 * waypoints onto a map with the same world-to-screen formula.
 */
package dev.seldetra;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

final class Waypoints {
    /**
     * Entries are matched by id throughout, and copy carries the id over so an edited copy
     * replaces its original.
     */
    static final class Wp {
        UUID id = UUID.randomUUID();
        String name = "Waypoint";
        String owner = "";
        int x;
        int y;
        int z;
        int color = 0xE03030;
        String dim = "minecraft:overworld";
        boolean shared;
        boolean hidden;
        boolean temp;
        boolean death;

        Wp copy() {
            Wp w = new Wp();
            w.id = id; w.name = name; w.owner = owner; w.x = x; w.y = y; w.z = z;
            w.color = color; w.shared = shared; w.hidden = hidden; w.temp = temp; w.death = death; w.dim = dim;
            return w;
        }
    }

    /**
     * newAt draws default colours only from the first 11 entries.
     */
    static final int[] COLORS = {
            0xE03030, 0xF08020, 0xF0D020, 0x80D020, 0x20B040, 0x20C0A0,
            0x30B0F0, 0x3060F0, 0x7040E0, 0xC040D0, 0xF060A0,
            0xFFFFFF, 0xB0B0B0, 0x707070, 0x303030, 0x8B5A2B
    };

    /**
     * Copy-on-write and concurrent collections let all(), find and draw iterate while entries are
     * added or removed.
     */
    private static final List<Wp> local = new CopyOnWriteArrayList<>();
    private static final List<Wp> temps = new CopyOnWriteArrayList<>();
    private static final Map<UUID, Wp> shared = new ConcurrentHashMap<>();
    /**
     * Key of the world whose waypoints are loaded; while null, save and death recording do
     * nothing.
     */
    private static String loadedKey;

    /**
     * Set once a death has been handled, so the same death is not recorded on every tick.
     */
    private static boolean wasDead;
    private static double lx;
    private static double ly;
    private static double lz;
    private static long lastDeath;

    private Waypoints() {}

    /**
     * Falls back to the overworld when no level is loaded.
     */
    static String curDim() {
        ClientLevel lv = Minecraft.getInstance().level;
        return lv == null ? "minecraft:overworld" : lv.dimension().location().toString();
    }

    /**
     * Order is local, then shared, then temporary; hit returns the first match, so overlapping
     * markers resolve in that order.
     */
    static List<Wp> all() {
        String d = curDim();
        List<Wp> l = new ArrayList<>();
        for (Wp w : local) if (w.dim.equals(d)) l.add(w);
        for (Wp w : shared.values()) if (w.dim.equals(d)) l.add(w);
        for (Wp w : temps) if (w.dim.equals(d)) l.add(w);
        return l;
    }

    static void tick() {
        String k = MapStore.key();
        if (k != null && !k.equals(loadedKey)) {
            loadedKey = k;
            load();
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Clearing wasDead here lets the first death after rejoining be recorded.
        if (p == null || mc.level == null) {
            wasDead = false;
            return;
        }
        // A death waypoint is recorded once per death, with a 3s cooldown
        // between recordings.
        boolean dead = p.isDeadOrDying() || p.getHealth() <= 0.0F;
        if (!dead) {
            lx = p.getX();
            ly = p.getY();
            lz = p.getZ();
            wasDead = false;
        } else if (!wasDead) {
            wasDead = true;
            long now = System.currentTimeMillis();
            // wasDead is already set, so a death skipped by the cooldown is not retried while the
            // player stays dead; a death 2.5 s after the last recorded one is dropped.
            if (loadedKey == null || now - lastDeath <= 3000L) return;
            lastDeath = now;
            Wp w = new Wp();
            w.x = (int) Math.floor(p.getX());
            w.y = (int) Math.floor(p.getY());
            w.z = (int) Math.floor(p.getZ());
            w.owner = p.getGameProfile().getName();
            w.color = 0xE03030;
            w.death = true;
            w.dim = curDim();
            // The name carries day, short month and hour:minute in local time.
            w.name = "Death " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("d MMM HH:mm"));
            local.add(w);
            save();
        }
    }

    /**
     * Counts only local entries; death waypoints are only ever created there.
     */
    static int deathCount() {
        int n = 0;
        for (Wp w : local) if (w.death) n++;
        return n;
    }

    static void clearDeaths() {
        local.removeIf(w -> w.death);
        save();
    }

    /**
     * save runs before loadedKey is cleared, because save does nothing once the key is null.
     */
    static void reset() {
        save();
        local.clear();
        shared.clear();
        temps.clear();
        loadedKey = null;
    }

    private static Path file() {
        return MapStore.worldDir().resolve("waypoints.json");
    }

    /**
     * Only the local list is reloaded; shared and temporary entries are left as they are.
     */
    private static void load() {
        // A read failure leaves the entries parsed before the error. Missing hidden, death or dim
        // use defaults, while a missing id, name, coordinate or colour skips that entry alone.
        local.clear();
        try {
            Path f = file();
            if (!Files.isRegularFile(f)) return;
            JsonArray a = JsonParser.parseString(Files.readString(f)).getAsJsonArray();
            for (JsonElement e : a) try {
                JsonObject o = e.getAsJsonObject();
                Wp w = new Wp();
                w.id = UUID.fromString(o.get("id").getAsString());
                w.name = o.get("name").getAsString();
                w.x = o.get("x").getAsInt();
                w.y = o.get("y").getAsInt();
                w.z = o.get("z").getAsInt();
                w.color = o.get("color").getAsInt();
                w.hidden = o.has("hidden") && o.get("hidden").getAsBoolean();
                w.death = o.has("death") && o.get("death").getAsBoolean();
                if (o.has("dim")) w.dim = o.get("dim").getAsString();
                local.add(w);
            } catch (Exception ex) {
                SeldeTra.LOG.warn("skipped a waypoint that could not be read: {}", e, ex);
            }
        } catch (Exception ex) {
            SeldeTra.LOG.warn("could not load waypoints", ex);
        }
    }

    /**
     * Only local entries are written, and owner, shared and temp are not stored, so a reloaded
     * entry has an empty owner; the file is overwritten whole.
     */
    static void save() {
        if (loadedKey == null) return;
        try {
            JsonArray a = new JsonArray();
            for (Wp w : local) {
                JsonObject o = new JsonObject();
                o.addProperty("id", w.id.toString());
                o.addProperty("name", w.name);
                o.addProperty("x", w.x);
                o.addProperty("y", w.y);
                o.addProperty("z", w.z);
                o.addProperty("color", w.color);
                o.addProperty("hidden", w.hidden);
                o.addProperty("death", w.death);
                o.addProperty("dim", w.dim);
                a.add(o);
            }
            Path f = file();
            Files.createDirectories(f.getParent());
            Files.writeString(f, a.toString());
        } catch (Exception ex) {
            SeldeTra.LOG.warn("could not save waypoints", ex);
        }
    }

    static void put(Wp w) {
        if (w.temp) {
            temps.removeIf(x -> x.id.equals(w.id));
            temps.add(w);
            return;
        }
        Wp old = find(w.id);
        // A waypoint changing from shared to private is withdrawn from the server.
        if (old != null && old.shared && !w.shared) sendRemove(old);
        if (w.shared) {
            if (local.removeIf(x -> x.id.equals(w.id))) save(); // no longer a private waypoint on disk
            // It is not added to the shared map here; it appears there once the server's message
            // arrives through onNet. Hidden is this client's choice, so it goes on the stored copy,
            // which onNet carries over.
            Wp s = shared.get(w.id);
            if (s != null) s.hidden = w.hidden;
            sendShared(w);
        } else {
            // Remove-then-add keeps one entry per id; the edited copy replaces the old one, moves
            // to the end of the list, and any shared mirror with that id is dropped at once.
            local.removeIf(x -> x.id.equals(w.id));
            shared.remove(w.id);
            local.add(w);
            save();
        }
    }

    /**
     * A shared waypoint is only asked to be removed; it leaves the shared map when the server's
     * remove message reaches onNet.
     */
    static void remove(Wp w) {
        if (w.temp) {
            temps.removeIf(x -> x.id.equals(w.id));
        } else if (w.shared) {
            sendRemove(w);
        } else {
            local.removeIf(x -> x.id.equals(w.id));
            save();
        }
    }

    /**
     * Searches temps, then local, then shared, and returns null when no entry has the id.
     */
    static Wp find(UUID id) {
        for (Wp w : temps) if (w.id.equals(id)) return w;
        for (Wp w : local) if (w.id.equals(id)) return w;
        return shared.get(id);
    }

    // Under a ceiling the player's Y is used; otherwise the surface height of
    // the loaded chunk, falling back to the player's Y or 64.
    static int guessY(int x, int z) {
        Minecraft mc = Minecraft.getInstance();
        try {
            if (mc.level != null && mc.level.dimensionType().hasCeiling() && mc.player != null) {
                return (int) mc.player.getY();
            }
            if (mc.level != null) {
                LevelChunk c = mc.level.getChunkSource()
                        .getChunk(x >> 4, z >> 4, ChunkStatus.FULL, false);
                if (c != null) return c.getHeight(Heightmap.Types.WORLD_SURFACE,
                        x & 15, z & 15) + 1;
            }
        } catch (Throwable ignored) { }
        // Used when there is no level, the chunk is not loaded, or the lookup threw.
        return mc.player != null ? (int) Math.floor(mc.player.getY()) : 64;
    }

    static Wp newAt(int x, int z) {
        Wp w = new Wp();
        w.x = x;
        w.z = z;
        w.y = guessY(x, z);
        w.dim = curDim();
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) w.owner = p.getGameProfile().getName();
        // The long arithmetic avoids int overflow before abs; x = 10, z = 3 gives 313 % 11 = 5, so
        // COLORS[5].
        w.color = COLORS[(int) (Math.abs((long) x * 31L + z) % 11L)];
        return w;
    }

    static void addTemp(int x, int z) {
        Wp w = newAt(x, z);
        w.temp = true;
        w.name = "Temporary";
        w.color = 0xFFFFFF;
        temps.add(w);
    }

    /**
     * In single player, sharing needs the world opened to LAN; otherwise it needs a connection
     * whose server reports the mod.
     */
    static boolean canShare() {
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer srv = mc.getSingleplayerServer();
        if (srv != null) return srv.isPublished();
        ClientPacketListener conn = mc.getConnection();
        return conn != null && Net.serverHas();
    }

    private static Net.Wp toNet(Wp w) {
        return new Net.Wp(w.id, w.name, w.owner, w.x, w.y, w.z, w.color, w.dim);
    }

    private static void sendShared(Wp w) {
        send(false, w);
    }

    private static void sendRemove(Wp w) {
        send(true, w);
    }

    /**
     * On an integrated server the message goes straight to ServerHooks.onWp on the server thread,
     * posing as this player; on a remote server it is sent over the network; with neither, nothing
     * is sent.
     */
    private static void send(boolean remove, Wp w) {
        Minecraft mc = Minecraft.getInstance();
        Net.WpMsg m = new Net.WpMsg(remove, List.of(toNet(w)));
        IntegratedServer srv = mc.getSingleplayerServer();
        if (srv != null && mc.player != null) {
            ServerPlayer sp = srv.getPlayerList().getPlayer(mc.player.getUUID());
            srv.execute(() -> ServerHooks.onWp(sp, m));
        } else if (mc.getConnection() != null) {
            Net.toServer(m);
        }
    }

    /**
     * Each entry is rebuilt from the message; only this client's hidden flag carries over from the
     * previous copy, and a null or empty dimension becomes the overworld.
     */
    static void onNet(Net.WpMsg m) {
        for (Net.Wp n : m.list()) {
            if (m.remove()) {
                shared.remove(n.id());
                continue;
            }
            Wp w = new Wp();
            w.id = n.id();
            w.name = n.name();
            w.owner = n.owner();
            w.x = n.x();
            w.y = n.y();
            w.z = n.z();
            w.color = n.color();
            w.shared = true;
            w.dim = n.dim() == null || n.dim().isEmpty() ? "minecraft:overworld" : n.dim();
            Wp old = shared.get(n.id());
            if (old != null) w.hidden = old.hidden;
            shared.put(w.id, w);
        }
    }

    /**
     * A marker sits at scx + (block + 0.5 - centre) * zoom; with x = 100, wcx = 90, zoom = 2 and
     * scx = 50 it lands at 71. Off-area markers are skipped on the full map and pinned to the edge
     * on the minimap, and labels appear only for on-area markers on the full map.
     */
    static void draw(GuiGraphics g, double scx, double scy, double zoom, double wcx, double wcz,
                     int cx0, int cy0, int cw, int ch, boolean mini) {
        if (!Config.showWaypoints) return;
        Font font = Minecraft.getInstance().font;
        int r = mini ? 3 : 5;
        for (Wp w : all()) {
            if (w.hidden) continue;
            int x = (int) Math.round(scx + (w.x + 0.5 - wcx) * zoom);
            int y = (int) Math.round(scy + (w.z + 0.5 - wcz) * zoom);
            boolean in = x >= cx0 && x < cx0 + cw && y >= cy0 && y < cy0 + ch;
            if (!in) {
                if (!mini) continue;
                x = Math.max(cx0 + r + 1, Math.min(cx0 + cw - r - 2, x));
                y = Math.max(cy0 + r + 1, Math.min(cy0 + ch - r - 2, y));
            }
            if (w.death) {
                // Death markers are drawn as an outlined cross.
                for (int i = -r; i <= r; i++) {
                    // 3×3 black squares along both diagonals form the outline; the 1 px coloured
                    // diagonals drawn next sit on top.
                    g.fill(x + i - 1, y + i - 1, x + i + 2, y + i + 2, 0xFF000000);
                    g.fill(x + i - 1, y - i - 1, x + i + 2, y - i + 2, 0xFF000000);
                }
                for (int i = -r; i <= r; i++) {
                    g.fill(x + i, y + i, x + i + 1, y + i + 1, 0xFF000000 | w.color);
                    g.fill(x + i, y - i, x + i + 1, y - i + 1, 0xFF000000 | w.color);
                }
            } else {
                diamond(g, x, y, r, 0xFF000000);
                diamond(g, x, y, r - 1, 0xFF000000 | w.color);
            }
            // Temporary waypoints get a small black centre dot.
            if (w.temp) diamond(g, x, y, Math.max(1, r - 3), 0xFF000000);
            if (!mini && in) {
                String label = w.name + (w.shared ? " *" : "") + (w.temp ? " (temp)" : "") + distLabel(w);
                int tw = font.width(label);
                g.fill(x - tw / 2 - 2, y + r + 2, x + tw / 2 + 2, y + r + 12, 0x99000000);
                g.drawString(font, label, x - tw / 2, y + r + 3, 0xFF000000 | w.color);
            }
        }
    }

    /**
     * Row i spans 2h + 1 px with h = r - |i|, so r = 5 gives an 11 px middle row tapering to 1 px;
     * drawing r - 1 in colour over r in black leaves a 1 px border.
     */
    static void diamond(GuiGraphics g, int x, int y, int r, int argb) {
        for (int i = -r; i <= r; i++) {
            int h = r - Math.abs(i);
            g.fill(x - h, y + i, x + h + 1, y + i + 1, argb);
        }
    }

    private static String distLabel(Wp w) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return "";
        // Horizontal distance is measured to the block centre and vertical distance to the stored
        // y.
        double dx = w.x + 0.5 - p.getX(), dy = w.y - p.getY(), dz = w.z + 0.5 - p.getZ();
        return "  " + HudMarkers.dist(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /**
     * Accepts a click within 7 screen px of a marker whatever the zoom, and does not check the
     * map's visible area.
     */
    static Wp hit(double mx, double my, double scx, double scy, double zoom, double wcx, double wcz) {
        if (!Config.showWaypoints) return null;
        for (Wp w : all()) {
            if (w.hidden) continue;
            double x = scx + (w.x + 0.5 - wcx) * zoom;
            double y = scy + (w.z + 0.5 - wcz) * zoom;
            if (Math.abs(mx - x) <= 7 && Math.abs(my - y) <= 7) return w;
        }
        return null;
    }
}
