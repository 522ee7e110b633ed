package dev.seldetra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/** Multiplayer ping markers: mark what you're looking at; pings are drawn on the world map and
 *  minimap with the sender's name, colour-coded per player, and expire after 15 s. Singleplayer
 *  dispatches to the integrated server; without the server channel pings stay local-only. */
final class Pings {
    private Pings() {}

    /** kind: 0 the looked-at block, 1 a container, 2 an enemy (living — tracked by entity id).
     *  {@code entity} is the target's id for enemies, -1 otherwise. */
    record Ping(String name, int x, int y, int z, long time, int color, int kind, int entity) {}
    /**
     * Lifetime in milliseconds, measured from the local receive time.
     */
    private static final long LIFE = 15_000;
    /**
     * Copy-on-write so drawMap and tick iterate a stable snapshot while pings are added or
     * expired.
     */
    private static final List<Ping> list = new CopyOnWriteArrayList<>();
    /**
     * One timestamp shared by every ping kind for the send rate limit.
     */
    private static long lastSend;

    /**
     * Clears glow and team state too. Colours restart from the first palette entry afterwards.
     */
    static void reset() { unmarkAll(); list.clear(); COLORS.clear(); }

    static List<Ping> active() {
        long now = System.currentTimeMillis();
        // Expiry is lazy and runs only when active() is called. A ping exactly 15000 ms old is
        // still kept.
        list.removeIf(p -> now - p.time() > LIFE);
        return list;
    }

    // Per-player colour, taken from the palette in order of first appearance.
    private static final int[] PALETTE = {
        0xFF4D4D, 0x4DA6FF, 0x5CE65C, 0xFFD633, 0xE066FF, 0x33E6D9, 0xFF994D, 0xB3B3FF,
        0xFF80B3, 0xA6E633, 0x9966FF, 0xFFFFFF, 0x66FFB3, 0xCC8040, 0x80D4FF, 0xFFB3B3 };
    private static final Map<String, Integer> COLORS = new ConcurrentHashMap<>();
    static int colorFor(String name) {
        // Double-checked so concurrent callers always agree on one colour per name.
        Integer c = COLORS.get(name);
        if (c == null) { synchronized (COLORS) {
            c = COLORS.get(name);
            // Indexed by how many names are known, so the 17th distinct name wraps back to
            // 0xFF4D4D.
            if (c == null) { c = PALETTE[COLORS.size() % PALETTE.length]; COLORS.put(name, c); } } }
        return c;
    }

    static final int LOOT = 0xFFC030;   // amber
    static final int ENEMY = 0xFF3030;  // red
    /** Ping whatever the player is aiming at: an enemy in view (prioritised), else a container block,
     *  else the block/point his view ends at. */
    static void pingLook() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null) return;
        // The same 300-block reach bounds both the block pick and the enemy scan.
        double reach = 300;
        Vec3 eye = p.getEyePosition(1f), look = p.getViewVector(1f), end = eye.add(look.scale(reach));
        HitResult hr = p.pick(reach, 1f, false);
        // Squared distance to the block hit. An enemy must be nearer than this, so mobs behind the
        // hit block are ignored.
        double bd = hr.getLocation().distanceToSqr(eye);
        // 1) enemy in view ahead of the block
        Entity best = null; double bestD = bd;
        // Coarse candidate box swept along the whole view ray. The exact ray test follows.
        AABB box = p.getBoundingBox().expandTowards(look.scale(reach)).inflate(1.0);
        for (Entity e : mc.level.getEntities(p, box, en -> en instanceof Enemy && en.isAlive() && !en.isSpectator())) {
            // Hitboxes are grown by 0.4 so small or moving mobs are easier to aim at.
            var o = e.getBoundingBox().inflate(0.4).clip(eye, end);
            if (o.isPresent()) { double d = o.get().distanceToSqr(eye); if (d < bestD) { bestD = d; best = e; } }
        }
        // Enemy pings carry the entity id so the marker can follow the mob.
        if (best != null) { send((int) Math.floor(best.getX()), (int) Math.floor(best.getY()), (int) Math.floor(best.getZ()), 2, best.getId()); return; }
        if (hr instanceof BlockHitResult bhr && hr.getType() == HitResult.Type.BLOCK) {
            var b = mc.level.getBlockState(bhr.getBlockPos()).getBlock();
            if (b instanceof AbstractChestBlock
                || b instanceof BarrelBlock
                || b instanceof ShulkerBoxBlock) {
                var bp = bhr.getBlockPos(); send(bp.getX(), bp.getY(), bp.getZ(), 1, -1); return; }
        }
        Vec3 v = hr.getLocation(); send((int) Math.floor(v.x), (int) Math.floor(v.y), (int) Math.floor(v.z), 0, -1);
    }

    static void send(int x, int y, int z) { send(x, y, z, 0, -1); }
    static void send(int x, int y, int z, int kind, int entity) {
        long now = System.currentTimeMillis();
        // The slot is taken before the player check, so a dropped send still blocks the next 800
        // ms.
        if (now - lastSend < 800) return; // at most one ping per 800 ms
        lastSend = now;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Net.PingMsg m = new Net.PingMsg(mc.player.getGameProfile().getName(), x, y, z, kind, entity);
        IntegratedServer srv = mc.getSingleplayerServer();
        // Runs on the server thread and looks the player up by UUID there. If the player is gone,
        // the ping is dropped.
        if (srv != null) { // singleplayer: dispatch on the integrated server for the host's own player
            UUID id = mc.player.getUUID();
            srv.execute(() -> { var sp = srv.getPlayerList().getPlayer(id); if (sp != null) ServerHooks.onPing(sp, m); });
            return;
        }
        // Re-checked on every send, so changing servers takes effect immediately.
        boolean ok = mc.getConnection() != null && Net.serverHas(); // current-server check (no stale state)
        if (ok) Net.toServer(m); else onNet(m); // local-only
    }

    static void onNet(Net.PingMsg m) {
        // Kinds outside 0..2, such as 255 from a wrapped byte, are shown as block pings.
        int k = m.kind() >= 0 && m.kind() <= 2 ? m.kind() : 0;
        list.add(new Ping(m.name(), m.x(), m.y(), m.z(), System.currentTimeMillis(), colorFor(m.name()), k, m.entity()));
        try {
            // The ping is already recorded, so a sound failure below cannot lose it.
            SoundEvent snd = k == 2 ? SoundEvents.ARROW_HIT_PLAYER
                                    : SoundEvents.EXPERIENCE_ORB_PICKUP;
            Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(snd, k == 2 ? 0.7f : k == 1 ? 1.9f : 1.4f, 1f));
        } catch (Throwable ignored) {}
    }

    /** Enemy pings follow the live mob (entity id) if it's still loaded, else stay at the pinged block.
     *  Returns {x, y, z, height}; height is 0 for block positions. */
    static double[] livePos(Ping p) {
        if (p.kind() == 2 && p.entity() >= 0) {
            ClientLevel lv = Minecraft.getInstance().level;
            Entity e = lv == null ? null : lv.getEntity(p.entity());
            // Height lets callers draw above the mob's head.
            if (e != null && e.isAlive()) return new double[] { e.getX(), e.getY(), e.getZ(), e.getBbHeight() };
        }
        // The +0.5 offsets centre the marker on the block column.
        return new double[] { p.x() + 0.5, p.y(), p.z() + 0.5, 0 };
    }
    static String tag(Ping p) { return p.kind() == 1 ? " (loot)" : p.kind() == 2 ? " (enemy)" : ""; }
    static int typeColor(Ping p) { return p.kind() == 1 ? LOOT : p.kind() == 2 ? ENEMY : p.color(); }

    // ---- enemy glow: client-side, outlines every pinged enemy and tints it red via a local team ----
    private static final Map<Integer, Boolean> marked = new HashMap<>(); // id -> team added?
    private static final String TEAM = "seedgen_enemy";

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) { marked.clear(); return; }
        Set<Integer> now = new HashSet<>();
        for (Ping p : active()) if (p.kind() == 2 && p.entity() >= 0) now.add(p.entity());
        // Nothing pinged and nothing to undo, so the scoreboard is not touched.
        if (now.isEmpty() && marked.isEmpty()) return;
        Scoreboard sb = mc.level.getScoreboard();
        for (int id : now) {
            Entity e = mc.level.getEntity(id); if (e == null) continue;
            // Glow is re-applied every tick while the ping lives.
            e.setGlowingTag(true);
            // An entity that already has a team keeps it and is only outlined.
            if (!marked.containsKey(id)) { // only add to a team if the entity has none, else outline only
                boolean added = false;
                if (e.getTeam() == null) {
                    var t = sb.getPlayerTeam(TEAM);
                    if (t == null) t = sb.addPlayerTeam(TEAM);
                    t.setColor(ChatFormatting.RED);
                    sb.addPlayerToTeam(e.getScoreboardName(), t);
                    added = true;
                }
                marked.put(id, added);
            }
        }
        var it = marked.entrySet().iterator();
        // Undo marks whose ping expired. Unloaded entities are just forgotten.
        while (it.hasNext()) { var en = it.next(); if (!now.contains(en.getKey())) {
            Entity e = mc.level.getEntity(en.getKey());
            if (e != null) { e.setGlowingTag(false); if (en.getValue()) { var t = sb.getPlayerTeam(TEAM);
                if (t != null) sb.removePlayerFromTeam(e.getScoreboardName(), t); } }
            it.remove(); } }
    }

    private static void unmarkAll() {
        try { Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) { var sb = mc.level.getScoreboard();
                for (var en : marked.entrySet()) { Entity e = mc.level.getEntity(en.getKey());
                    if (e == null) continue; e.setGlowingTag(false);
                    if (en.getValue()) { var t = sb.getPlayerTeam(TEAM); if (t != null) sb.removePlayerFromTeam(e.getScoreboardName(), t); } } }
        } catch (Throwable ignored) {}
        // Cleared even when there is no level or the cleanup threw.
        marked.clear();
    }

    /** Render pings onto a map view (zoom = screen px per block). On the world map only pings inside
     *  the view are drawn; on the minimap off-view pings are clamped to its edge. Labels are drawn on
     *  the world map only, when the ping is in view. */
    static void drawMap(GuiGraphics g, double scx, double scy, double zoom,
                        double wcx, double wcz, int cx0, int cy0, int cw, int ch, boolean mini) {
        long now = System.currentTimeMillis();
        Font font = Minecraft.getInstance().font;
        for (Ping p : active()) {
            double[] lp = livePos(p); // enemies follow the live mob; others stay at the pinged block
            // World to screen conversion. With scx=100, wcx=0, zoom=2 and a mob at x=10.5, this
            // gives 121.
            int x = (int)Math.round(scx + (lp[0] - wcx) * zoom);
            int y = (int)Math.round(scy + (lp[2] - wcz) * zoom);
            boolean inside = x >= cx0 && x < cx0+cw && y >= cy0 && y < cy0+ch;
            if (!inside) {
                if (!mini) continue; // world map: only pings currently in view
                // Kept 6 px inside the frame. With cw=128, x stays within cx0+6..cx0+121.
                x = Math.max(cx0+6, Math.min(cx0+cw-7, x)); // minimap: clamp to the map edge
                y = Math.max(cy0+6, Math.min(cy0+ch-7, y));
            }
            int rgb = typeColor(p), col = 0xFF000000 | rgb;
            // expanding fading ring (smaller on the minimap)
            double ph = ((now - p.time()) % 1200) / 1200.0;
            // Radius grows 6→22 on the world map and 4→12 on the minimap, while alpha fades 200→0.
            int rr = (mini ? 4 : 6) + (int)(ph * (mini ? 8 : 16));
            int a = (int)((1 - ph) * 200);
            ring(g, x, y, rr, (a << 24) | rgb);
            ring(g, x, y, mini ? 4 : 6, col);
            if (p.kind() == 1) { // container ping: a little loot bag
                g.fill(x-4, y-3, x+5, y+4, 0xFF000000);
                g.fill(x-3, y-2, x+4, y+3, 0xFF9A6A2E);
                g.fill(x-3, y-1, x+4, y, 0xFF5A3A18); // drawstring band
                g.fill(x-1, y-1, x+2, y+1, 0xFFFFD040); // tie
            } else if (p.kind() == 2) { // living-enemy ping: diamond + dot
                Waypoints.diamond(g, x, y, 4, 0xFF000000); Waypoints.diamond(g, x, y, 3, col);
                g.fill(x, y-1, x+1, y+1, 0xFF000000);
            } else { // block ping: solid dot
                g.fill(x-1, y-1, x+2, y+2, col);
            }
            if (!mini && inside) { // sender name + type tag, only when the ping is in view
                String label = p.name() + tag(p);
                int tw = font.width(label);
                g.fill(x - tw/2 - 2, y - 22, x + tw/2 + 2, y - 11, 0x99000000);
                // The label uses the sender's colour, not the type colour.
                g.drawString(font, label, x - tw/2, y - 20, 0xFF000000 | p.color(), false);
            }
        }
    }

    private static void ring(GuiGraphics g, int x, int y, int r, int argb) {
        // 40 single pixels approximate the circle outline.
        int n = 40;
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            int px = x + (int)Math.round(Math.cos(t) * r), py = y + (int)Math.round(Math.sin(t) * r);
            g.fill(px, py, px+1, py+1, argb);
        }
    }
}
