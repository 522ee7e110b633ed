package dev.seldetra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stamps top-down street floor plans over city / highway chunks from Lost Cities' chunk data.
 * Reads ILostCityInformation (mcjty.lostcities.api) via reflection so there is no hard dependency.
 *
 * City streets come from LC's road mesh (doesRoadExtendTo + hasRoadConnection) when available.
 * Buildings only have an extent (floor count), so they are drawn as a flat roof at that height.
 */
final class LostCitiesCompat {
    private static boolean tried;
    private static boolean present;
    private static Object impl;
    private static Method getLostInfo;        // ILostCityInformation getLostInfo(Level)
    private static Method getChunkInfo;       // ILostChunkInfo ILostCityInformation.getChunkInfo(int,int)
    private static volatile Object info;      // cached per-dimension info, reset on world change
    private static volatile boolean infoTried;
    /** Detected world profile name, for logging. */
    static volatile String profile = "";
    private static Method getRealHeight;      // int getRealHeight(int)
    private static Method isCity;             // boolean isCity()
    private static Method cityLevel;          // int getCityLevel()
    private static Method numFloors;          // int getNumFloors()
    private static Method buildingType;       // String getBuildingType() - null for pure street chunks

    private static synchronized void init() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            Class<?> lc = Class.forName("mcjty.lostcities.LostCities");
            // A null implementation means the class is loaded but LC is not set up; tried is
            // already true, so detection is not retried.
            impl = lc.getField("lostCitiesImp").get(null);
            if (impl == null) {
                return;
            }
            getLostInfo = impl.getClass().getMethod("getLostInfo", Level.class);

            Class<?> infoC = Class.forName("mcjty.lostcities.api.ILostCityInformation");
            Class<?> chunkC = Class.forName("mcjty.lostcities.api.ILostChunkInfo");
            getChunkInfo = infoC.getMethod("getChunkInfo", int.class, int.class);
            getRealHeight = infoC.getMethod("getRealHeight", int.class);
            isCity = chunkC.getMethod("isCity");
            cityLevel = chunkC.getMethod("getCityLevel");
            numFloors = chunkC.getMethod("getNumFloors");
            buildingType = chunkC.getMethod("getBuildingType");

            present = true;
            SeldeTra.LOG.info("[Seedgen Map] Lost Cities detected - city support enabled");
        } catch (Throwable t) {
            present = false;
        }
    }

    /**
     * Clears only the per-dimension cache; the class detection in init() and the resolved road
     * accessors stay as they are.
     */
    static void reset() {
        info = null;
        infoTried = false;
        profile = "";
    }

    private static Object info(ServerLevel lvl) {
        // Double-checked lookup: infoTried is set even when the lookup throws or returns null, so
        // a dimension without LC info is not queried again until reset().
        if (info == null && !infoTried) {
            synchronized (LostCitiesCompat.class) {
                if (!infoTried) {
                    try {
                        info = getLostInfo.invoke(impl, lvl);
                        if (info != null) {
                            // scan the info object's fields for something exposing getProfile() to
                            // read which world style this dimension is using
                            profile = findProfile(info);
                        }
                        SeldeTra.LOG.info("[Seedgen Map] Lost Cities dimension: {} profile: {}",
                                info != null, profile);
                    } catch (Throwable t) {
                        info = null;
                    }
                    infoTried = true;
                }
            }
        }
        return info;
    }

    /** Find a LostCities profile (getProfile().getName()) reachable from the info object. */
    private static String findProfile(Object i) {
        try {
            // Only fields declared on the concrete class are scanned, not inherited ones. The
            // first field whose value yields a non-null getProfile().getName() wins; "" if none
            // does.
            for (Field f : i.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(i);
                if (v == null) {
                    continue;
                }
                // does it expose a profile directly?
                try {
                    Method gp = v.getClass().getMethod("getProfile");
                    Object p = gp.invoke(v);
                    Object name = p.getClass().getMethod("getName").invoke(p);
                    if (name != null) {
                        return name.toString();
                    }
                } catch (Throwable ignored) {
                    // field isn't the profile source; try the next one
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }

    static boolean active() {
        init();
        return present;
    }

    private static int hash(int x, int z) {
        int h = x * 73856093 ^ z * 19349663;
        h = (h ^ (h >>> 13)) * 1274126177;
        return h ^ (h >>> 16);
    }

    /** Terrain/building/road block palette. */
    private static final BlockState ROAD = Blocks.SMOOTH_STONE.defaultBlockState();
    private static final BlockState LINE = Blocks.SMOOTH_QUARTZ.defaultBlockState();
    private static final BlockState WALK = Blocks.ANDESITE.defaultBlockState();
    private static final BlockState GRASS = Blocks.GRASS_BLOCK.defaultBlockState();
    private static final BlockState LEAF = Blocks.OAK_LEAVES.defaultBlockState();
    private static final BlockState[] ROOFS = {
            Blocks.BRICKS.defaultBlockState(), Blocks.TERRACOTTA.defaultBlockState(),
            Blocks.BROWN_TERRACOTTA.defaultBlockState(), Blocks.STONE.defaultBlockState(),
            Blocks.DEEPSLATE_BRICKS.defaultBlockState(), Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState(),
            Blocks.SPRUCE_PLANKS.defaultBlockState(), Blocks.GRAY_TERRACOTTA.defaultBlockState(),
            Blocks.STONE_BRICKS.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState()};
    // highway palette
    private static final BlockState HWY = Blocks.GRAY_CONCRETE.defaultBlockState();
    private static final BlockState HWY_LINE = Blocks.YELLOW_CONCRETE.defaultBlockState();
    // ground materials: dirt-path road, paved walkways, water square, brick town area, vent
    private static final BlockState PATH = Blocks.DIRT_PATH.defaultBlockState();
    private static final BlockState PAVE = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();
    private static final BlockState BRICK = Blocks.BRICKS.defaultBlockState();
    private static final BlockState VENT = Blocks.IRON_BLOCK.defaultBlockState();

    /* ---- ILostChunkInfo road-mesh helpers (reflective; the optional ones may stay null) ---- */
    private static boolean rTried, rOk;
    private static Method mExtend, mPrimary, mConn;
    private static Field fStreetType;
    private static Method mHwX, mHwZ;
    private static Method mTunnel;
    private static Method mRail, mRailType;

    /** Resolve the road-mesh, highway, tunnel and rail accessors from the concrete chunk-info class. */
    private static synchronized void initRoad(Object ch) {
        if (rTried) {
            return;
        }
        // Set before resolving, so the class of the first chunk-info object seen fixes the
        // accessors for every later chunk. rOk needs only the three road-mesh methods; the others
        // stay null when missing.
        rTried = true;
        try {
            Class<?> c = ch.getClass();
            mExtend = c.getMethod("doesRoadExtendTo");
            mPrimary = c.getMethod("isPrimaryRoad");
            // Invoked with a null receiver in conn(), so it is expected to be static and take two
            // chunk-info arguments.
            mConn = c.getMethod("hasRoadConnection", c, c);
            try {
                fStreetType = c.getField("streetType");
            } catch (Throwable ignored) {
            }
            try {
                mHwX = c.getMethod("getHighwayXLevel");
                mHwZ = c.getMethod("getHighwayZLevel");
            } catch (Throwable ignored) {
            }
            try {
                mTunnel = c.getMethod("isTunnel", int.class);
            } catch (Throwable ignored) {
            }
            try {
                mRail = c.getMethod("getRailInfo");
            } catch (Throwable ignored) {
            }
            rOk = true;
        } catch (Throwable t) {
            rOk = false;
        }
    }

    /**
     * A link counts only when the mesh reports one and a primary road does not run into a
     * non-primary neighbour; a non-primary chunk may still connect to a primary one.
     */
    private static boolean conn(Object from, Object to) throws Exception {
        if (!(Boolean) mConn.invoke(null, from, to)) {
            return false;
        }
        return !(Boolean) mPrimary.invoke(from) || (Boolean) mPrimary.invoke(to);
    }

    /**
     * Apply the LostCities layer over chunk (cx,cz): a city street/building floor plan, a highway
     * corridor, or both (intersection). Overrides the per-column arrays. Returns true if drawn.
     */
    static boolean apply(ServerLevel lvl, int cx, int cz, Sampler out) {
        init();
        if (!present || lvl == null) {
            return false;
        }
        try {
            Object inf = info(lvl);
            if (inf == null) {
                return false;
            }
            Object ch = getChunkInfo.invoke(inf, cx, cz);
            if (ch == null) {
                return false;
            }
            initRoad(ch);

            boolean city = (Boolean) isCity.invoke(ch);
            boolean painted = false;
            int hx = -1;
            int hz = -1;
            if (mHwX != null) {
                hx = (Integer) mHwX.invoke(ch);
                hz = (Integer) mHwZ.invoke(ch);
            }
            // -99 is below any highway level (highways use >= 0), so a non-city chunk never
            // satisfies hx == cl.
            int cl = city ? (Integer) cityLevel.invoke(ch) : -99;
            if (!city && mHwX != null) {
                // A chunk without a highway level sandwiched between two chunks of the SAME highway
                // level takes that level, so the road runs through instead of breaking. Guarded to
                // matching neighbours only, so it never invents a highway between different levels.
                if (hx < 0) {
                    // nbLevel returns -1 for a missing neighbour or a failed call, and a >= 0 is
                    // required, so unknown neighbours never fill a gap.
                    int a = nbLevel(inf, cx - 1, cz, true), b = nbLevel(inf, cx + 1, cz, true);
                    if (a >= 0 && a == b) {
                        hx = a;
                    }
                }
                if (hz < 0) {
                    int a = nbLevel(inf, cx, cz - 1, false), b = nbLevel(inf, cx, cz + 1, false);
                    if (a >= 0 && a == b) {
                        hz = a;
                    }
                }
            }
            // tunnel chunk along this axis (only outside cities)
            boolean tx = hx >= 0 && !city && tunnel(ch, hx);
            boolean tz = hz >= 0 && !city && tunnel(ch, hz);
            // outside cities the surface road is skipped over a tunnel; inside a city the highway is
            // drawn only when it runs at the chunk's street level
            boolean drawX = hx >= 0 && (city ? hx == cl : !tx);
            boolean drawZ = hz >= 0 && (city ? hz == cl : !tz);

            // A city chunk with a street-level highway skips the city floor plan; only the highway
            // cells are overwritten and the rest keep their earlier values.
            if (city && !drawX && !drawZ) {
                painted = paintCity(inf, ch, cx, cz, out);
            }
            if (drawX || drawZ) {
                // highway inside a city: clear the water flags before laying the road
                if (city) {
                    // 256 columns of one chunk, indexed dz * 16 + dx throughout.
                    for (int i = 0; i < 256; i++) {
                        out.water[i] = false;
                    }
                }
                // convert the highway levels to real Y
                int yx = drawX ? (Integer) getRealHeight.invoke(inf, hx) : 0;
                int yz = drawZ ? (Integer) getRealHeight.invoke(inf, hz) : 0;
                // Two strips at different levels are not a junction: both are drawn whole with
                // their dashes, the Z strip painted second.
                boolean cross = drawX && drawZ && hx == hz;
                // at a crossing, only extend an arm toward a neighbour carrying the SAME highway level
                boolean connW = true, connE = true, connN = true, connS = true;
                if (cross) {
                    connW = hwConn(inf, cx - 1, cz, hx, true);
                    connE = hwConn(inf, cx + 1, cz, hx, true);
                    connN = hwConn(inf, cx, cz - 1, hz, false);
                    connS = hwConn(inf, cx, cz + 1, hz, false);
                }
                // The array is shared by both strips so the Z strip never draws its centre dashes
                // across cells the X strip already paved; those cells fall through to plain band
                // paint instead.
                boolean[] done = new boolean[256];
                if (drawX) {
                    paintHighway(out, yx, true, cross, connW, connE, done);
                }
                if (drawZ) {
                    paintHighway(out, yz, false, cross, connN, connS, done);
                }
                painted = true;
            }
            if (!city && (tx || tz)) {
                // mark the tunnel edges on the surface
                if (tx) {
                    paintTunnel(out, true);
                }
                if (tz) {
                    paintTunnel(out, false);
                }
                painted = true;
            }
            return painted;
        } catch (Throwable t) {
            // Any reflective failure reports nothing drawn, though out may already be partly
            // overwritten.
            return false;
        }
    }

    private static boolean tunnel(Object ch, int level) {
        try {
            return mTunnel != null && (Boolean) mTunnel.invoke(ch, level);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Highway level of a neighbouring chunk, or -1 if unknown. */
    private static int nbLevel(Object inf, int cx, int cz, boolean xAxis) {
        try {
            Object c = getChunkInfo.invoke(inf, cx, cz);
            return c == null ? -1 : (Integer) (xAxis ? mHwX : mHwZ).invoke(c);
        } catch (Throwable t) {
            return -1;
        }
    }

    private static boolean hwConn(Object inf, int cx, int cz, int level, boolean xAxis) {
        try {
            Object c = getChunkInfo.invoke(inf, cx, cz);
            if (c == null || mHwX == null) {
                return false;
            }
            return (Integer) (xAxis ? mHwX : mHwZ).invoke(c) == level;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Highway surface scheme: concrete with yellow markings. */
    private static final BlockState HWY_BRIDGE = Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState();
    private static final BlockState HWY_RAIL = Blocks.BLACK_CONCRETE.defaultBlockState(); // bridge rails
    private static final BlockState HWY_TUN = Blocks.GRAY_CONCRETE.defaultBlockState();

    /** Paint one highway strip: a 14-wide concrete band (cells 1..14 across the chunk) with a dashed
     *  centre-lane stripe. At a junction the ends are cut back unless the neighbour continues the
     *  highway, and no stripe is drawn. Bridge spans (>3 blocks above local ground) swap the band
     *  to light concrete and add rails on the outer cells. */
    private static void paintHighway(Sampler out, int y, boolean alongX, boolean junction, boolean lo, boolean hi, boolean[] done) {
        long sum = 0;
        int cnt = 0;
        // Every 5th column (0, 5, ..., 255) gives 52 samples. For the second strip, cells the
        // first strip covered already hold its deck height, so they are left out of this average.
        for (int i = 0; i < 256; i += 5) { // coarse sample of the natural-ground heightmap
            if (done[i]) continue;
            sum += out.height[i];
            cnt++;
        }
        // flag a bridge when the deck clears the average local ground by more than 3 blocks
        boolean bridge = cnt > 0 && (y - sum / cnt) > 3;
        for (int across = 0; across < 16; across++) {
            // Rows 0 and 15 across the strip are left alone; the band runs the full 16 cells along
            // the highway.
            for (int depth = 1; depth <= 14; depth++) {
                if (junction) {
                    // Without a same-level neighbour, the 4 cells at that end (0..3 or 12..15) are
                    // not painted, cutting the arm back to the 8-cell core.
                    if (across < 4 && !lo) {
                        continue;
                    }
                    if (across > 11 && !hi) {
                        continue;
                    }
                }
                int dx = alongX ? across : depth;
                int dz = alongX ? depth : across;
                int o = dz * 16 + dx;
                boolean edge = depth == 1 || depth == 14; // outer cells -> bridge rails
                if (bridge && edge) {
                    out.top[o] = HWY_RAIL;
                } else if (!junction && (depth == 7 || depth == 8) && (across & 3) < 3 && !done[o]) {
                    // dashed centre-lane marking
                    out.top[o] = HWY_LINE;
                } else {
                    out.top[o] = bridge ? HWY_BRIDGE : HWY;
                }
                done[o] = true;
                out.height[o] = y;
                out.floor[o] = y;
                out.water[o] = false;
            }
        }
    }

    /** Mark a tunnel chunk: every other cell along the two edge rows (1 and 14) of the tunnel
     *  becomes gray concrete; heights are left untouched. */
    private static void paintTunnel(Sampler out, boolean alongX) {
        // a = 0,2,...,14 and b = 1 then 14: 8 cells per edge row, 16 in all.
        for (int a = 0; a < 16; a += 2) {
            for (int b = 1; b <= 14; b += 13) {
                int o = (alongX ? b : a) * 16 + (alongX ? a : b);
                out.top[o] = HWY_TUN;
            }
        }
    }

    /** Paint one city chunk from LC's road mesh (streets/buildings) and ground materials. */
    private static boolean paintCity(Object inf, Object ch, int cx, int cz, Sampler out) throws Exception {
        int level = (Integer) cityLevel.invoke(ch);
        int floors = (Integer) numFloors.invoke(ch);
        String bt = (String) buildingType.invoke(ch);
        // LC levels are converted to block Y through getRealHeight; the same conversion gives the
        // roof height.
        int streetY = (Integer) getRealHeight.invoke(inf, level);

        Object cxm = getChunkInfo.invoke(inf, cx - 1, cz);
        Object cxp = getChunkInfo.invoke(inf, cx + 1, cz);
        Object czm = getChunkInfo.invoke(inf, cx, cz - 1);
        Object czp = getChunkInfo.invoke(inf, cx, cz + 1);

        // ---- city building (LC gives an extent, not a shape - top-down illusion) ----
        if (bt != null) {
            // floors <= 0 falls back to a roof 3 blocks above the street.
            int roofY = floors > 0
                    ? (Integer) getRealHeight.invoke(inf, level + floors) : streetY + 3;
            // roof material picked from the building type
            BlockState roof = ROOFS[(bt.hashCode() & 0x7FFFFFFF) % ROOFS.length];
            // walkway rim against neighbouring streets
            boolean xm = isStreet(cxm), xp = isStreet(cxp);
            boolean zm = isStreet(czm), zp = isStreet(czp);
            for (int dz = 0; dz < 16; dz++) {
                for (int dx = 0; dx < 16; dx++) {
                    int o = dz * 16 + dx;
                    // One-cell walkway only on sides facing a street chunk, i.e. a city chunk with
                    // no building.
                    boolean walk = (dx == 0 && xm) || (dx == 15 && xp)
                            || (dz == 0 && zm) || (dz == 15 && zp);
                    out.water[o] = false;
                    out.floor[o] = streetY;
                    if (walk) {
                        out.top[o] = WALK;
                        out.height[o] = streetY;
                    } else {
                        out.top[o] = roof;
                        out.height[o] = roofY;
                        // sparse rooftop vents, kept away from the roof edges
                        int h = hash(cx * 16 + dx, cz * 16 + dz);
                        // About 1 in 64 of the 144 interior cells (2..13 on both axes), so roughly
                        // two vents per roof. The hash is keyed on block coordinates, so vents
                        // stay put across redraws.
                        if ((h & 63) == 0 && dx > 1 && dx < 14 && dz > 1 && dz < 14) {
                            out.top[o] = VENT;
                            out.height[o] = roofY + 1;
                        }
                    }
                }
            }
            return true;
        }

        // ---- open city ground: streets (real mesh) ----
        boolean road, xm, xp, zm, zp;
        boolean primary = false;
        if (rOk) {
            road = (Boolean) mExtend.invoke(ch);
            primary = (Boolean) mPrimary.invoke(ch);
            xm = road && conn(ch, cxm);
            xp = road && conn(ch, cxp);
            zm = road && conn(ch, czm);
            zp = road && conn(ch, czp);
        } else { // no road mesh: connect to neighbouring street chunks
            xm = isStreet(cxm); xp = isStreet(cxp); zm = isStreet(czm); zp = isStreet(czp);
            road = true;
        }
        // LC's street type shapes the ground look:
        //  PARK = grassland with a dirt-path cross and scattered trees
        //  FULL = brick square with a water pit, drawn even when roads connect
        //  otherwise = stone-brick square with a water pit where no road connects
        String st = "NORMAL";
        if (fStreetType != null) {
            try {
                Object t = fStreetType.get(ch);
                if (t != null) {
                    st = t.toString();
                }
            } catch (Throwable ignored) {
            }
        }
        boolean park = st.equals("PARK");
        boolean full = st.equals("FULL");
        int cnt = (xm ? 1 : 0) + (xp ? 1 : 0) + (zm ? 1 : 0) + (zp ? 1 : 0);
        // primary roads are wide (1..14), others narrow (4..11)
        int lo = primary ? 1 : 4, hi = primary ? 14 : 11;
        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                int o = dz * 16 + dx;
                out.water[o] = false;
                out.floor[o] = streetY;
                out.height[o] = streetY;
                BlockState g = GRASS;
                if (park) { // grassland with a dirt-path cross, plus scattered trees
                    boolean core = dx > 1 && dx < 14 && dz > 1 && dz < 14;
                    boolean pth = core && ((dx == 7 || dx == 8) || (dz == 7 || dz == 8));
                    if (pth) {
                        g = PATH;
                    }
                    out.top[o] = g;
                    // + binds before >>, so the block coordinate is shifted, grouping trees into
                    // 4x4-block clumps. % on a negative hash gives a negative remainder, so only
                    // hashes divisible by 3 make trees.
                    if (g == GRASS && (hash(cx * 16 + dx >> 2, cz * 16 + dz >> 2) % 3) == 0) {
                        out.top[o] = LEAF;
                        out.height[o] = streetY + 5;
                    }
                } else {
                    if (road) {
                        boolean inX = dx >= lo && dx <= hi, inZ = dz >= lo && dz <= hi;
                        // Each connected side draws a half-arm from the chunk edge to the centre
                        // line (dx < 8 for west, dx >= 8 for east).
                        boolean armX = inZ && ((xm && dx < 8) || (xp && dx >= 8));
                        boolean armZ = inX && ((zm && dz < 8) || (zp && dz >= 8));
                        // With no connection (cnt == 0) no road is drawn at all, not even the
                        // centre.
                        boolean centre = cnt > 0 && inX && inZ;
                        if (armX || armZ || centre) {
                            g = ROAD;
                            if (primary) { // two lane lines along each connected arm
                                // Rows 7-8 carry lines across the whole chunk only with an X
                                // connection; otherwise just the 2x2 centre, and likewise for the
                                // Z columns.
                                boolean ly = (armX || centre) && (dz == 7 || dz == 8)
                                        && (xm || xp || (dx >= 7 && dx <= 8));
                                boolean lx = (armZ || centre) && (dx == 7 || dx == 8)
                                        && (zm || zp || (dz >= 7 && dz <= 8));
                                if (lx || ly) {
                                    g = LINE;
                                }
                            }
                        } else if (cnt == 0 || full) {
                            // inner square, 2 cells clear of every chunk edge
                            boolean core = dx >= 2 && dx <= 13 && dz >= 2 && dz <= 13;
                            if (core) {
                                if (dx >= 6 && dx <= 9 && dz >= 6 && dz <= 9) {
                                    g = WATER; // fountain pit
                                } else if (dx == 2 || dx == 13 || dz == 2 || dz == 13) {
                                    g = WALK;  // kerb ring
                                } else {
                                    g = full ? BRICK : PAVE;
                                }
                            }
                        }
                    }
                    out.top[o] = g;
                    // sparse trees on the remaining grass
                    if (g == GRASS && (hash(cx * 16 + dx >> 2, cz * 16 + dz >> 2) & 7) == 0) {
                        out.top[o] = LEAF;
                        out.height[o] = streetY + 5;
                    }
                }
            }
        }
        return true;
    }

    /** Rail code for a chunk: 0 = none, 1 horizontal, 2 vertical, 3 three-split/double-bend,
     *  4 station, 8 other type. Reads ILostChunkInfo.getRailInfo() reflectively (absent -> 0). */
    static byte railBits(ServerLevel lvl, int cx, int cz) {
        init();
        if (!present) {
            return 0;
        }
        try {
            Object inf = info(lvl);
            if (inf == null) {
                return 0;
            }
            Object ch = getChunkInfo.invoke(inf, cx, cz);
            if (ch == null) {
                return 0;
            }
            initRoad(ch);
            if (mRail == null) {
                return 0;
            }
            // A null rail info or a missing getType throws and falls through to 0.
            Object ri = mRail.invoke(ch);
            Object type = ri.getClass().getMethod("getType").invoke(ri);
            String s = String.valueOf(type);
            if (s.equals("NONE")) {
                return 0;
            }
            if (s.equals("HORIZONTAL")) {
                return 1;
            }
            if (s.equals("VERTICAL")) {
                return 2;
            }
            if (s.equals("THREE_SPLIT") || s.equals("DOUBLE_BEND")) {
                return 3;
            }
            // Any type name starting with STATION maps to 4; any unlisted type maps to 8.
            if (s.startsWith("STATION")) {
                return 4;
            }
            return 8;
        } catch (Throwable t) {
            return 0;
        }
    }

    private static boolean isStreet(Object ch) throws Exception {
        // A missing neighbour counts as not a street.
        return ch != null && (Boolean) isCity.invoke(ch) && buildingType.invoke(ch) == null;
    }
}
