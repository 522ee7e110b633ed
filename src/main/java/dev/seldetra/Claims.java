/*
 * Draws translucent per-chunk claim squares with owner-coloured borders onto a map view, reading
 * claim data from up to two optional mods through reflection. draw() turns the visible screen
 * rectangle into a chunk range and a 32-chunk region range. refreshIfNeeded() then rebuilds the
 * shared volatile cache by letting Opac.collect and Ftb.collect fill one fresh map, and draw()
 * paints from that map. Chunks are keyed by key(x, z), and a side facing a chunk with a different
 * Claim.key gets an edge line. A provider whose collect throws is marked broken and skipped from
 * then on.
 */
package dev.seldetra;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/** Optional claim/protection-area overlay. Reads OPAC (Open Parties and Claims) and/or
 *  FTB Chunks by reflection over their CLIENT api — both stay soft dependencies, and the map runs
 *  fine without either. Colouring is per owner/team. */
final class Claims {
    /**
     * owner is the display label and rgb the colour. key is the identity compared for borders, so
     * adjacent claims with equal key merge into one outlined area.
     */
    record Claim(String owner, int rgb, String key) {}

    private static final Map<Long, Claim> EMPTY = Map.of();
    /**
     * Swapped for a whole new map on each refresh and not changed after it is assigned, so readers
     * see either the old map or the new one.
     */
    private static volatile Map<Long, Claim> cache = EMPTY;
    private static long lastRefresh;
    /**
     * Region bounds (32 chunks per region) and dimension the current cache was gathered for, used
     * to decide whether a view is already covered.
     */
    private static int cMinRx, cMaxRx, cMinRz, cMaxRz;
    private static String cDim = "";
    /**
     * Once a collect call fails, opacLoaded() or ftbLoaded() returns false; reset() does not clear
     * these flags.
     */
    private static boolean opacBroken, ftbBroken;

    private Claims() {}

    static boolean opacLoaded() {
        try { return !opacBroken && ModList.get().isLoaded("openpartiesandclaims"); }
        catch (Throwable t) { return false; }
    }
    static boolean ftbLoaded() {
        try { return !ftbBroken && ModList.get().isLoaded("ftbchunks"); }
        catch (Throwable t) { return false; }
    }
    static boolean available() { return opacLoaded() || ftbLoaded(); }
    static String source() {
        return opacLoaded() && ftbLoaded() ? "OPAC + FTB Chunks"
             : opacLoaded() ? "OPAC" : ftbLoaded() ? "FTB Chunks" : "";
    }

    /**
     * Zeroing lastRefresh lets the next draw refresh at once. The broken flags and the Opac owner
     * table are kept.
     */
    static void reset() { cache = EMPTY; lastRefresh = 0; cDim = ""; }

    /** owner/team label for a chunk, or null when unclaimed (tooltip support). */
    static Claim at(int cx, int cz) { return cache.get(key(cx, cz)); }

    /**
     * x goes in the high 32 bits and z in the low 32 bits. z is masked so a negative z does not
     * sign-extend over x; (1, -1) becomes 0x00000001FFFFFFFF. draw() undoes this.
     */
    private static long key(int x, int z) { return (long) x << 32 ^ (z & 0xFFFFFFFFL); }

    static void draw(GuiGraphics g, double scx, double scy, double zoom, double wcx, double wcz,
                     int cx0, int cy0, int cw, int ch, boolean mini) {
        // Below zoom 0.08 a chunk is under about 1.3 pixels wide, and nothing is drawn.
        if (!Config.showClaims || !available() || zoom < 0.08) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The left edge cx0 lies (scx - cx0) / zoom blocks left of wcx, and dividing by 16 and
        // flooring gives its chunk, widened by one. E.g. wcx 0, scx 100, cx0 0, zoom 1 gives
        // floor(-6.25) - 1 = -8.
        int minCx = (int) Math.floor((wcx - (scx - cx0) / zoom) / 16.0) - 1;
        int maxCx = (int) Math.floor((wcx + (cx0 + cw - scx) / zoom) / 16.0) + 1;
        int minCz = (int) Math.floor((wcz - (scy - cy0) / zoom) / 16.0) - 1;
        int maxCz = (int) Math.floor((wcz + (cy0 + ch - scy) / zoom) / 16.0) + 1;
        // floorDiv by 32 turns chunk bounds into region bounds and rounds negatives down, so chunk
        // -8 is in region -1.
        refreshIfNeeded(mc, Math.floorDiv(minCx, 32), Math.floorDiv(maxCx, 32),
                Math.floorDiv(minCz, 32), Math.floorDiv(maxCz, 32));
        Map<Long, Claim> m = cache;
        if (m.isEmpty()) return;

        // Square side rounded up and at least 1; e.g. zoom 0.3 gives ceil(4.8) = 5.
        int size = Math.max(1, (int) Math.ceil(16 * zoom));
        int edge = mini ? 1 : (zoom >= 0.5 ? 2 : 1);
        // Walks the whole cache, which can reach past the view, filtering first by chunk range and
        // then by pixel position.
        for (var e : m.entrySet()) {
            // The arithmetic shift restores x with its sign, and the int cast keeps the low 32
            // bits as z, so 0x00000001FFFFFFFF yields (1, -1).
            int cx = (int) (e.getKey() >> 32);
            int cz = (int) (long) e.getKey();
            if (cx < minCx || cx > maxCx || cz < minCz || cz > maxCz) continue;
            Claim c = e.getValue();
            int x0 = (int) Math.round(scx + (cx * 16 - wcx) * zoom);
            int y0 = (int) Math.round(scy + (cz * 16 - wcz) * zoom);
            if (x0 + size < cx0 || x0 > cx0 + cw || y0 + size < cy0 || y0 > cy0 + ch) continue;
            int rgb = c.rgb() & 0xFFFFFF;
            g.fill(x0, y0, x0 + size, y0 + size, 0x50000000 | rgb);
            int line = 0xE0000000 | rgb;                       // outline only where the owner changes
            // Screen y grows with z, so the cz - 1 neighbour decides the top edge; each of the
            // four sides is tested on its own.
            if (differs(m, c, cx, cz - 1)) g.fill(x0, y0, x0 + size, y0 + edge, line);
            if (differs(m, c, cx, cz + 1)) g.fill(x0, y0 + size - edge, x0 + size, y0 + size, line);
            if (differs(m, c, cx - 1, cz)) g.fill(x0, y0, x0 + edge, y0 + size, line);
            if (differs(m, c, cx + 1, cz)) g.fill(x0 + size - edge, y0, x0 + size, y0 + size, line);
        }
    }

    /**
     * A neighbour with no entry, including one outside the gathered area, counts as different and
     * gets an edge.
     */
    private static boolean differs(Map<Long, Claim> m, Claim c, int cx, int cz) {
        Claim o = m.get(key(cx, cz));
        return o == null || !o.key().equals(c.key());
    }

    private static void refreshIfNeeded(Minecraft mc, int minRx, int maxRx, int minRz, int maxRz) {
        String dim = mc.level.dimension().location().toString();
        long now = System.currentTimeMillis();
        boolean covered = dim.equals(cDim) && minRx >= cMinRx && maxRx <= cMaxRx
                && minRz >= cMinRz && maxRz <= cMaxRz;
        // an already covered view refreshes at most once a second, a new area at most every 250 ms
        if (covered && now - lastRefresh < 1000) return;
        // A view wider than the cap below is never covered by the stored bounds, so it refreshes
        // at the 250 ms rate.
        if (!covered && now - lastRefresh < 250) return;
        lastRefresh = now;
        // One region of margin on each side lets small pans stay covered.
        int rx0 = minRx - 1, rx1 = maxRx + 1, rz0 = minRz - 1, rz1 = maxRz + 1;
        // cap the gathered area to 8 regions per axis around the view centre
        if (rx1 - rx0 > 7) { int mid = (minRx + maxRx) / 2; rx0 = mid - 3; rx1 = mid + 4; }
        if (rz1 - rz0 > 7) { int mid = (minRz + maxRz) / 2; rz0 = mid - 3; rz1 = mid + 4; }
        // Both providers write into one map, and a chunk both report keeps the Ftb entry because
        // it is added second.
        Map<Long, Claim> out = new HashMap<>();
        if (opacLoaded()) {
            try { Opac.collect(mc, rx0, rx1, rz0, rz1, out); }
            catch (Throwable t) { opacBroken = true; SeldeTra.LOG.warn("OPAC claim overlay disabled: {}", t.toString()); }
        }
        if (ftbLoaded()) {
            try { Ftb.collect(mc, rx0, rx1, rz0, rz1, out); }
            catch (Throwable t) { ftbBroken = true; SeldeTra.LOG.warn("FTB Chunks claim overlay disabled: {}", t.toString()); }
        }
        cache = out;
        cDim = dim; cMinRx = rx0; cMaxRx = rx1; cMinRz = rz0; cMaxRz = rz1;
    }

    /**
     * Stable colour from a name: the non-negative hash mod 360 picks the hue in degrees,
     * saturation and brightness are fixed, and the alpha byte HSBtoRGB sets is masked off.
     */
    private static int hashColor(String s) {
        float h = (s.hashCode() & 0x7FFFFFFF) % 360 / 360f;
        return Color.HSBtoRGB(h, 0.7f, 0.95f) & 0xFFFFFF;
    }

    // --- OPAC, reflection-only (all API types referenced by their xaero.pac.* binary names) ---

    private static final class Opac {
        /**
         * Set only after every lookup succeeds, so a failed lookup throws out of collect and lets
         * the caller mark this provider broken.
         */
        private static boolean init;
        private static Method mGet, mClaims, mDim, mRegion, mRegGet, mColor, mName, mPlayerId, mSub;
        /**
         * Shared across refreshes and not cleared by reset(); entries are re-read only as
         * collect() below allows.
         */
        private static final Map<String, Object[]> OWNERS = new HashMap<>(); // owner key → {name, rgb}

        private static void init() throws Exception {
            if (init) return;
            Class<?> api = Class.forName("xaero.pac.client.api.OpenPACClientAPI");
            mGet = api.getMethod("get");
            mClaims = api.getMethod("getClaimsManager");
            Class<?> cm = Class.forName("xaero.pac.client.claims.api.IClientClaimsManagerAPI");
            Class<?> claim = Class.forName("xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI");
            mDim = cm.getMethod("getDimension", ResourceLocation.class);
            mColor = cm.getMethod("getColor", claim, ResourceLocation.class);
            mName = cm.getMethod("getFullName", claim);
            mPlayerId = claim.getMethod("getPlayerId");
            mSub = claim.getMethod("getSubConfigIndex");
            Class<?> dim = Class.forName("xaero.pac.client.claims.api.IClientDimensionClaimsManagerAPI");
            mRegion = dim.getMethod("getRegion", int.class, int.class);
            Class<?> reg = Class.forName("xaero.pac.client.claims.api.IClientRegionClaimsAPI");
            mRegGet = reg.getMethod("get", int.class, int.class);
            init = true;
        }

        static void collect(Minecraft mc, int rx0, int rx1, int rz0, int rz1, Map<Long, Claim> out)
                throws Exception {
            init();
            ResourceLocation dimId = mc.level.dimension().location();
            // get() is static, hence the null receiver. A null manager or dimension adds nothing.
            Object cm = mClaims.invoke(mGet.invoke(null));
            if (cm == null) return;
            Object dm = mDim.invoke(cm, dimId);
            if (dm == null) return;
            for (int rz = rz0; rz <= rz1; rz++) for (int rx = rx0; rx <= rx1; rx++) {
                Object reg = mRegion.invoke(dm, rx, rz);
                if (reg == null) continue;
                for (int i = 0; i < 32; i++) for (int j = 0; j < 32; j++) {
                    Object c = mRegGet.invoke(reg, i, j);
                    if (c == null) continue;
                    UUID id = (UUID) mPlayerId.invoke(c);
                    int sub = (Integer) mSub.invoke(c);
                    // The key joins player id and sub-config index, so claims of one player with
                    // different indices count as different owners for borders.
                    String k = "opac:" + id + "/" + sub;
                    Object[] o = OWNERS.get(k);
                    // Name and colour are fetched on first sight, and again for every chunk
                    // visited during the first second of each 30-second window of the wall clock.
                    if (o == null || System.currentTimeMillis() % 30000 < 1000) {
                        String name = ((Component) mName.invoke(cm, c)).getString();
                        int rgb = (int) mColor.invoke(cm, c, dimId);
                        o = new Object[]{name, rgb};
                        OWNERS.put(k, o);
                    }
                    // rx << 5 | i equals rx * 32 + i because the low 5 bits of rx << 5 are zero;
                    // e.g. rx -1, i 3 gives chunk -29.
                    out.put(key(rx << 5 | i, rz << 5 | j), new Claim((String) o[0], (int) o[1], k));
                }
            }
        }
    }

    // --- FTB Chunks, reflection-only ---

    private static final class Ftb {
        private static boolean init;
        private static Method mInst, mDimOf, mRegions, mXZ, mChunk, mTeam, mTeamName, mTeamId,
                mColor, mRgb, mRgba;

        private static void init() throws Exception {
            if (init) return;
            Class<?> mm = Class.forName("dev.ftb.mods.ftbchunks.client.map.MapManager");
            mInst = mm.getMethod("getInstance");
            mDimOf = mm.getMethod("getDimension", ResourceKey.class);
            mRegions = Class.forName("dev.ftb.mods.ftbchunks.client.map.MapDimension").getMethod("getRegions");
            mXZ = Class.forName("dev.ftb.mods.ftblibrary.math.XZ").getMethod("of", int.class, int.class);
            mChunk = Class.forName("dev.ftb.mods.ftbchunks.client.map.MapRegion")
                    .getMethod("getMapChunk", Class.forName("dev.ftb.mods.ftblibrary.math.XZ"));
            mTeam = Class.forName("dev.ftb.mods.ftbchunks.client.map.MapChunk").getMethod("getTeam");
            Class<?> team = Class.forName("dev.ftb.mods.ftbteams.api.Team");
            mTeamName = team.getMethod("getName");
            mTeamId = team.getMethod("getId");
            // getColor is optional; without it colorOf falls back to hashColor.
            try { mColor = team.getMethod("getColor"); } catch (Throwable ignored) {}
            // wrap maps int and long to their boxed types so a primitive numeric return counts as
            // a Number. Otherwise rgb or rgba is looked up on the returned type.
            if (mColor != null && !Number.class.isAssignableFrom(wrap(mColor.getReturnType()))) {
                try { mRgb = mColor.getReturnType().getMethod("rgb"); } catch (Throwable ignored) {}
                try { mRgba = mColor.getReturnType().getMethod("rgba"); } catch (Throwable ignored) {}
            }
            init = true;
        }

        private static Class<?> wrap(Class<?> c) {
            return c == int.class ? Integer.class : c == long.class ? Long.class : c;
        }

        /**
         * Tries a numeric colour, then rgb(), then rgba(), masking to the low 24 bits. A null
         * colour or any error gives hashColor of the team name.
         */
        private static int colorOf(Object team, String fallbackName) {
            try {
                if (mColor != null) {
                    Object c = mColor.invoke(team);
                    if (c instanceof Number n) return n.intValue() & 0xFFFFFF;
                    if (c != null && mRgb != null) return ((Number) mRgb.invoke(c)).intValue() & 0xFFFFFF;
                    if (c != null && mRgba != null) return ((Number) mRgba.invoke(c)).intValue() & 0xFFFFFF;
                }
            } catch (Throwable ignored) {}
            return hashColor(fallbackName);
        }

        static void collect(Minecraft mc, int rx0, int rx1, int rz0, int rz1, Map<Long, Claim> out)
                throws Exception {
            init();
            Object mgr = ((Optional<?>) mInst.invoke(null)).orElse(null);
            if (mgr == null) return;
            Object dim = mDimOf.invoke(mgr, mc.level.dimension());
            if (dim == null) return;
            Map<?, ?> regions = (Map<?, ?>) mRegions.invoke(dim);
            // Local to one collect call, so team names and colours are re-read on every refresh,
            // unlike Opac's shared table.
            Map<Object, Object[]> teams = new HashMap<>(); // team id → {name, rgb, claim key}
            for (int rz = rz0; rz <= rz1; rz++) for (int rx = rx0; rx <= rx1; rx++) {
                // Regions are keyed by XZ values, so each lookup builds a fresh XZ, as does the
                // local chunk position below.
                Object region = regions.get(mXZ.invoke(null, rx, rz));
                if (region == null) continue;
                for (int i = 0; i < 32; i++) for (int j = 0; j < 32; j++) {
                    Object mapChunk = mChunk.invoke(region, mXZ.invoke(null, i, j));
                    if (mapChunk == null) continue;
                    Object team = ((Optional<?>) mTeam.invoke(mapChunk)).orElse(null);
                    if (team == null) continue;
                    Object id = mTeamId.invoke(team);
                    Object[] t = teams.get(id);
                    if (t == null) {
                        String name = ((Component) mTeamName.invoke(team)).getString();
                        // The claim key uses the team id, so all chunks of one team merge into one
                        // bordered area.
                        t = new Object[]{name, colorOf(team, name), "ftb:" + id};
                        teams.put(id, t);
                    }
                    out.put(key(rx << 5 | i, rz << 5 | j), new Claim((String) t[0], (int) t[1], (String) t[2]));
                }
            }
        }
    }
}
