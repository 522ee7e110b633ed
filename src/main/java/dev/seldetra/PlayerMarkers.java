/*
 * Tracks other players for two views: dots on the map and a sorted list on the HUD. Both read the
 * same source. That is the last list given to setRemote if it arrived less than 4000 ms ago, and
 * otherwise the players in the client's own level. The remote list and its timestamp are volatile
 * statics, so setRemote can replace them while drawing reads them. reset empties both so the level
 * fallback takes over at once. Names are tinted with Pings.colorFor.
 */
package dev.seldetra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

/**
 * Other players' positions: a live overlay on the map (colored dots) + a dimension-aware
 * list for the HUD (side info). Source = recent server payloads, with the client level's
 * players as fallback when none arrived lately. Colors match the chat pings.
 */
final class PlayerMarkers {
    private PlayerMarkers() {}

    /**
     * A map point in world X/Z only; height is dropped because the map is drawn top-down.
     */
    private record Dot(UUID id, String name, double x, double z) {}

    /**
     * Replaced as a whole and never changed in place, so a reader iterates one complete list.
     */
    private static volatile List<Net.Pl> remote = List.of();
    private static volatile long lastRemote = 0L;

    /**
     * Stores an unmodifiable copy, so later changes to the caller's list don't reach the renderer,
     * and stamps the arrival time that opens the 4000 ms window.
     */
    static void setRemote(List<Net.Pl> l) {
        remote = List.copyOf(l);
        lastRemote = System.currentTimeMillis();
    }

    static void reset() {
        remote = List.of();
        lastRemote = 0;
    }

    /**
     * Remote entries are kept only when in the player's current dimension, since the map shows one
     * dimension. The local player is skipped by UUID in the remote branch and by identity in the
     * fallback. Returns an empty list when there is no level or player.
     */
    private static List<Dot> current() {
        Minecraft mc = Minecraft.getInstance();
        List<Dot> out = new ArrayList<>();
        if (mc.level == null || mc.player == null) return out;
        if (System.currentTimeMillis() - lastRemote < 4000) {
            String dim = mc.level.dimension().location().toString();
            for (Net.Pl p : remote)
                if (p.dim().equals(dim) && !p.id().equals(mc.player.getUUID()))
                    out.add(new Dot(p.id(), p.name(), p.x(), p.z()));
        } else {
            for (Player p : mc.level.players())
                if (p != mc.player)
                    out.add(new Dot(p.getUUID(), p.getGameProfile().getName(), p.getX(), p.getZ()));
        }
        return out;
    }

    /** for the HUD list — name, chat color, distance (−1 = different dimension), short dim. */
    record Entry(String name, int color, double dist, String dim) {}

    /**
     * Other ids lose their namespace, so "mod:deep" gives "deep". An id with no colon comes back
     * whole, because indexOf gives -1 and substring then starts at 0.
     */
    private static String shortDim(String d) {
        return switch (d) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            default -> d.substring(d.indexOf(':') + 1);
        };
    }

    /**
     * Unlike current, remote players in other dimensions are kept here, with distance -1 and a
     * short dimension label. Same-dimension distance is the full 3D Euclidean distance. Fallback
     * entries are all in the player's own level, so their label is empty.
     */
    static List<Entry> entries() {
        Minecraft mc = Minecraft.getInstance();
        List<Entry> out = new ArrayList<>();
        if (mc.level == null || mc.player == null) return out;
        String mine = mc.level.dimension().location().toString();
        double px = mc.player.getX(), py = mc.player.getY(), pz = mc.player.getZ();
        if (System.currentTimeMillis() - lastRemote < 4000) {
            for (Net.Pl p : remote) {
                if (p.id().equals(mc.player.getUUID())) continue;
                boolean same = p.dim().equals(mine);
                double d = same ? Math.sqrt((p.x() - px) * (p.x() - px) + (p.y() - py) * (p.y() - py) + (p.z() - pz) * (p.z() - pz)) : -1;
                out.add(new Entry(p.name(), Pings.colorFor(p.name()), d, same ? "" : shortDim(p.dim())));
            }
        } else {
            for (Player p : mc.level.players()) {
                if (p == mc.player) continue;
                String n = p.getGameProfile().getName();
                out.add(new Entry(n, Pings.colorFor(n), p.distanceTo(mc.player), ""));
            }
        }
        // Maps -1 to Double.MAX_VALUE so that other-dimension players sort after every measured
        // distance instead of first.
        out.sort(Comparator.comparingDouble(e -> e.dist() < 0 ? Double.MAX_VALUE : e.dist()));
        return out;
    }

    /** HUD list at (x, y): right-aligned to x if alignRight, growing upward from y if up. */
    static int drawList(GuiGraphics g, int x, int y, boolean alignRight, float scale, boolean up) {
        if (!Config.showPlayerDist) return 0;
        List<Entry> l = entries();
        if (l.isEmpty()) return 0;
        Font font = Minecraft.getInstance().font;
        // Shows at most 8 rows, and row height scales with text. For example, scale 1.5 gives
        // ceil(15) = 15 px per row, so drawing upward with 3 rows starts 45 px above y.
        int n = Math.min(l.size(), 8);
        int lh = (int) Math.ceil(10 * scale);
        int top = up ? y - n * lh : y;
        for (int i = 0; i < n; i++) {
            Entry e = l.get(i);
            String t = e.name() + "  " + (e.dist() >= 0 ? HudMarkers.dist(e.dist()) : e.dim());
            // Width is measured unscaled and then multiplied, to match the pose scale applied
            // below, so right alignment lands on x.
            int w = (int) (font.width(t) * scale);
            int tx = alignRight ? x - w : x;
            int ty = top + i * lh;
            g.fill(tx - 2, ty - 1, tx + w + 2, ty + lh - 1, 0x80000000);
            g.pose().pushPose();
            g.pose().translate(tx, ty, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(font, t, 0, 0, 0xFF000000 | e.color(), false);
            g.pose().popPose();
        }
        return n * lh;
    }

    static void draw(GuiGraphics g, double sxc, double syc, double zoom, double wcx, double wcz, int ox, int oy, int w, int h, boolean mini) {
        if (!Config.showPlayers) return;
        Font font = Minecraft.getInstance().font;
        // the entity dot size plus a margin, shrinking with zoom (mini-map: one smaller, ref 1.5)
        int base = (mini ? Math.max(2, Config.entityDot - 1) : Config.entityDot) + 2;
        double ref = mini ? 1.5 : 1.0;
        // For example, entityDot 4 on the full map gives base 6. At zoom 0.5 the factor is 0.5,
        // giving size 3 and half 1. The factor is clamped to 0.4..1 and the size never drops below
        // 3.
        int size = Math.max(3, (int) Math.round(base * Math.max(0.4, Math.min(1.0, zoom / ref))));
        int half = size / 2;
        for (Dot p : current()) {
            // World to screen: the offset from the view center (wcx, wcz) times zoom, added to the
            // screen center (sxc, syc).
            int x = (int) Math.round(sxc + (p.x() - wcx) * zoom);
            int y = (int) Math.round(syc + (p.z() - wcz) * zoom);
            if (x + half < ox || x - half >= ox + w || y + half < oy || y - half >= oy + h) continue; // off the viewport rect
            // A black square one pixel larger on every side is drawn first, leaving a 1 px outline
            // around the blue fill.
            g.fill(x - half - 1, y - half - 1, x - half + size + 1, y - half + size + 1, 0xFF000000);
            g.fill(x - half, y - half, x - half + size, y - half + size, 0xFF3B8CFF);
            if (!mini && Config.showPlayerNames) g.drawString(font, p.name(), x + half + 3, y - 4, 0xFF000000 | Pings.colorFor(p.name()));
        }
    }
}
