/*
 * Maps each structure id to a 9x9 pixel glyph, draws those glyphs over the map and finds the glyph
 * under the mouse. def picks a bitmap and colour pair from the id. draw and hit both project each
 * icon from Structures.icons() with the same world-to-screen formula and share the full-map pixel
 * size from scale. draw also culls each icon against the clip rectangle and fills one rectangle
 * per opaque glyph cell. pretty turns an id into a readable label. All fields here are final
 * constants; the icon list itself belongs to Structures.
 */
package dev.seldetra;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Structure symbols drawn as tiny 9x9 pixel glyphs (a dark one-pixel outline over a per-type main
 * colour and an accent) on top of the map; modded structures use a generic glyph flagged with a small "M".
 */
final class StructureIcons {

    private StructureIcons() {}

    /**
     * Pairs a glyph bitmap with its ARGB main and accent colours; several Defs share one bitmap
     * and differ only in colour.
     */
    private record Def(String[] bits, int main, int accent) {}

    /** '#' = outline, 'a' = main colour, 'b' = accent, '.' = transparent. */
    private static final String[] HOUSE = {
        "....#....", "...#a#...", "..#aaa#..", ".#aaaaa#.", "#aaaaaaa#", ".#bbbbb#.",
        ".#bb#bb#.", ".#bb#bb#.", ".#######."};
    /**
     * Every bitmap needs at least nine rows of at least nine characters, because draw reads
     * exactly 9x9 cells; any character other than '.', '#' and 'a' is painted in the accent
     * colour.
     */
    private static final String[] TOWER = {
        ".#.#.#.#.", ".#######.", "..#aaa#..", "..#aba#..", "..#aaa#..", "..#aba#..",
        "..#aaa#..", ".#######.", ".#######."};
    private static final String[] PYRAMID = {
        "....#....", "...#a#...", "..#aaa#..", "..#aba#..", ".#aaaaa#.", ".#aabaa#.",
        "#aaaaaaa#", "#aaabaaa#", "#########"};
    private static final String[] IGLOO = {
        ".........", "...###...", "..#aaa#..", ".#aaaaa#.", "#aaabaaa#", "#aaaaaaa#",
        "#########", ".........", "........."};
    private static final String[] MANSION = {
        "#.......#", "##.###.##", "#a#aaa#a#", "#aaaaaaa#", "#abaaaba#", "#aaa#aaa#",
        "#aaa#aaa#", "#########", "........."};
    private static final String[] MONUMENT = {
        "....#....", "...#a#...", "..#aba#..", ".#abbba#.", "#aabbbaa#", ".#abbba#.",
        "..#aba#..", "...#a#...", "....#...."};
    private static final String[] SHIP = {
        "....#....", "....##...", "....#a##.", "....#aaa#", ".....#...", "#########",
        "#aaaaaaa#", ".#aaaaa#.", "..#####.."};
    private static final String[] PORTAL = {
        ".#######.", "#bbbbbbb#", "#b#####b#", "#b#aaa#b#", "#b#aaa#b#", "#b#####b#",
        "#bbbbbbb#", ".#######.", "........."};
    private static final String[] RUIN = {
        ".#.#.#.#.", ".#a#a#a#.", ".#a#a#a#.", ".#aaaaa#.", ".#######.", ".........",
        ".........", ".........", "........."};
    private static final String[] GENERIC = {
        "....#....", "...#a#...", "..#aaa#..", ".#aabaa#.", "#aabbbaa#", ".#aabaa#.",
        "..#aaa#..", "...#a#...", "....#...."};

    /**
     * Colours are 0xAARRGGBB with full alpha; def decides which of these entries an id gets.
     */
    private static final Def D_VILLAGE = new Def(HOUSE, 0xFFC8934E, 0xFF7A5230);
    private static final Def D_HUT = new Def(HOUSE, 0xFF5E4630, 0xFF3A6B3A);
    private static final Def D_OUTPOST = new Def(TOWER, 0xFF6B5B45, 0xFFB03030);
    private static final Def D_DESERT = new Def(PYRAMID, 0xFFE3CE86, 0xFFD0603A);
    private static final Def D_JUNGLE = new Def(PYRAMID, 0xFF7E9A6A, 0xFF4A6B3A);
    private static final Def D_IGLOO = new Def(IGLOO, 0xFFF4F8FF, 0xFF9AC8E8);
    private static final Def D_MANSION = new Def(MANSION, 0xFF5A3A28, 0xFFE8E0C8);
    private static final Def D_MONUMENT = new Def(MONUMENT, 0xFF6FC7B7, 0xFFE8D878);
    private static final Def D_SHIP = new Def(SHIP, 0xFF8A6238, 0xFFD8D8D8);
    private static final Def D_PORTAL = new Def(PORTAL, 0xFF30203C, 0xFFB050E8);
    private static final Def D_RUIN = new Def(RUIN, 0xFF8C9488, 0xFF6C7468);
    private static final Def D_GENERIC = new Def(GENERIC, 0xFFB8B8C8, 0xFFFFFFFF);
    private static final Def D_MODDED = new Def(GENERIC, 0xFFA070E0, 0xFFE8D0FF);
    private static final Def D_FORTRESS = new Def(TOWER, 0xFF5A2424, 0xFFD04A3A);
    private static final Def D_BASTION = new Def(MANSION, 0xFF3A3A44, 0xFFE0B040);
    private static final Def D_ENDCITY = new Def(TOWER, 0xFFB9A7D9, 0xFFEFE6FF);

    /**
     * Every '#' cell uses this one colour, whatever the structure type.
     */
    private static final int OUTLINE = 0xFF14141C;

    /**
     * True for any id outside the minecraft namespace, including the literal "unknown" that
     * Structures.register stores when a registry lookup fails, so those icons also get the modded
     * glyph and badge.
     */
    static boolean modded(String id) {
        return !id.startsWith("minecraft:");
    }

    /**
     * Checks run top to bottom and the first match wins. Only the lower-cased path after the first
     * colon is tested, so "minecraft:village_plains" hits the village prefix test and
     * "minecraft:jungle_pyramid" falls through to the jungle test. An id matching none of the
     * substrings gets D_GENERIC.
     */
    private static Def def(String id) {
        if (modded(id)) {
            return D_MODDED;
        }
        String p = id.substring(id.indexOf(':') + 1).toLowerCase(Locale.ROOT);
        if (p.startsWith("village")) {
            return D_VILLAGE;
        }
        if (p.contains("pillager_outpost")) {
            return D_OUTPOST;
        }
        if (p.contains("mansion")) {
            return D_MANSION;
        }
        if (p.contains("desert_pyramid")) {
            return D_DESERT;
        }
        if (p.contains("jungle_pyramid") || p.contains("jungle_temple")) {
            return D_JUNGLE;
        }
        if (p.contains("igloo")) {
            return D_IGLOO;
        }
        if (p.contains("swamp_hut")) {
            return D_HUT;
        }
        if (p.contains("monument")) {
            return D_MONUMENT;
        }
        if (p.contains("shipwreck")) {
            return D_SHIP;
        }
        if (p.contains("ruined_portal")) {
            return D_PORTAL;
        }
        if (p.contains("fortress")) {
            return D_FORTRESS;
        }
        if (p.contains("bastion")) {
            return D_BASTION;
        }
        if (p.contains("end_city")) {
            return D_ENDCITY;
        }
        if (p.contains("ocean_ruin")) {
            return D_RUIN;
        }
        return D_GENERIC;
    }

    /**
     * Splits the path on underscores and slashes, capitalises each word and adds the namespace in
     * parentheses unless it is minecraft. For example "minecraft:village_plains" gives "Village
     * Plains" and "mymod:ruins/big_tower" gives "Ruins Big Tower (mymod)".
     */
    static String pretty(String id) {
        int c = id.indexOf(':');
        String ns = id.substring(0, c < 0 ? 0 : c);
        String path = id.substring(c + 1);
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("[_/]")) {
            // Consecutive separators give empty pieces; skipping them keeps charAt(0) from
            // throwing.
            if (!w.isEmpty()) {
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(' ');
            }
        }
        String name = sb.toString().trim();
        return ns.equals("minecraft") ? name : name + " (" + ns + ")";
    }

    /** Glyph pixel scale: 1 in the mini map or when zoomed out, otherwise 2. */
    private static int scale(double zoom, boolean mini) {
        // On the full map, zoom below 0.35 gives 1, making a glyph 9 pixels wide; otherwise it
        // gives 2, making it 18 pixels.
        return mini ? 1 : (zoom < 0.35 ? 1 : 2);
    }

    /** Draws the glyphs of visible structures (at most 400); the mini map skips them when zoomed far out. */
    static void draw(GuiGraphics g, double scx, double scy, double zoom, double wcx, double wcz, int cx0, int cy0, int cw, int ch, boolean mini) {
        // Nothing is drawn when icons are switched off in Config, or on the mini map below zoom
        // 0.2.
        if (!Config.showStructureIcons || (mini && zoom < 0.2)) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        int s = scale(zoom, mini);
        int size = 9 * s;
        int n = 0;
        for (Structures.Icon ic : Structures.icons()) {
            // World X/Z become screen coordinates by taking the offset from the view centre (wcx,
            // wcz), scaling it by zoom and adding the screen centre (scx, scy).
            int x = (int) Math.round(scx + (ic.x() - wcx) * zoom);
            int y = (int) Math.round(scy + (ic.z() - wcz) * zoom);
            // Skips icons whose box lies wholly outside the clip rectangle. At scale 2 half the
            // size is 9, so an icon at x = cx0 - 10 is skipped, while one at cx0 - 9 still draws
            // its right edge.
            if (x + size / 2 < cx0
                    || x - size / 2 >= cx0 + cw
                    || y + size / 2 < cy0
                    || y - size / 2 >= cy0 + ch) {
                continue;
            }
            // The counter grows only for icons that pass culling, so the cap is 400 drawn glyphs
            // per call; icons later in queue order are left out.
            if (++n > 400) {
                break;
            }
            Def d = def(ic.id());
            // Top-left corner of the glyph, which centres the icon on its projected point.
            int ox = x - size / 2;
            int oy = y - size / 2;
            for (int r = 0; r < 9; r++) {
                String row = d.bits()[r];
                for (int c = 0; c < 9; c++) {
                    char bit = row.charAt(c);
                    if (bit == '.') {
                        continue;
                    }
                    // Each opaque cell becomes an s by s square.
                    int col = bit == '#' ? OUTLINE : (bit == 'a' ? d.main() : d.accent());
                    g.fill(ox + c * s, oy + r * s, ox + c * s + s, oy + r * s + s, col);
                }
            }
            // The badge sits above the glyph's top-right corner. At scale 2, bx = x + 5 and by = y
            // - 18, with a black 9x10 box behind the yellow "M".
            if (!mini && modded(ic.id())) {
                int bx = x + size / 2 - 4;
                int by = y - size / 2 - 9;
                g.fill(bx - 1, by - 1, bx + 8, by + 9, 0xFF000000);
                g.drawString(font, "M", bx + 1, by + 1, 0xFFFFD040, false);
            }
        }
    }

    /** The structure glyph under the mouse, or null. Uses the same zoom-based scale as drawing. */
    static Structures.Icon hit(
            double mx, double my, double scx, double scy, double zoom, double wcx, double wcz) {
        if (!Config.showStructureIcons) {
            return null;
        }
        int s = scale(zoom, false);
        int size = 9 * s;
        // Always uses the full-map scale and tests unrounded screen positions, with one pixel of
        // margin beyond half the glyph, so at scale 2 it matches within 10 pixels each way. The
        // first icon in queue order that contains the mouse wins.
        int half = size / 2 + 1;
        for (Structures.Icon ic : Structures.icons()) {
            double x = scx + (ic.x() - wcx) * zoom;
            double y = scy + (ic.z() - wcz) * zoom;
            if (Math.abs(mx - x) <= half && Math.abs(my - y) <= half) {
                return ic;
            }
        }
        return null;
    }
}
