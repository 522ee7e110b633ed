// Stand-in for The Lost Cities' API (mcjty.lostcities), read by reflection; not the real mod.
package mcjty.lostcities.worldgen;

import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.worldgen.ChunkInfo.RailType;
import mcjty.lostcities.worldgen.ChunkInfo.StreetType;

/** A plain seeded city layout: 8x8-chunk city cells with streets, buildings, parks, highways, tunnels and rail lines. */
public final class LostCityInformation implements ILostCityInformation {
    static final int CELL = 8, STREET = 4, HIGHWAY = 24, RAIL = 32;
    private static final String[] TYPES = {"apartment", "office", "tower", "warehouse", "library",
            "hotel", "shop", "factory"};
    private static final long S_CITY = 1, S_GROUND = 2, S_PRIMARY = 3, S_SQUARE = 4, S_LOT = 5,
            S_TYPE = 6, S_FLOORS = 7, S_HWAY = 8, S_HWLEVEL = 9, S_BEND = 10, S_OFFSET = 11, S_STATION = 12;

    private final long seed;
    private final Settings settings;
    private final int hwOffX, hwOffZ, railOffX, railOffZ;

    /** The world settings this dimension uses; exposes the profile. */
    public static final class Settings {
        private final Profile profile;
        Settings(Profile profile) { this.profile = profile; }
        public Profile getProfile() { return profile; }
    }

    public static final class Profile {
        private final String name;
        Profile(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /**
     * The layout comes only from the seed here and the profile is kept just as a name, whereas in
     * The Lost Cities the profile's settings shape where cities appear.
     */
    public LostCityInformation(long seed, String profile) {
        this.seed = seed;
        this.settings = new Settings(new Profile(profile));
        hwOffX = pick(S_OFFSET, 0, 0, HIGHWAY);
        hwOffZ = pick(S_OFFSET, 0, 1, HIGHWAY);
        railOffX = pick(S_OFFSET, 1, 0, RAIL);
        railOffZ = pick(S_OFFSET, 1, 1, RAIL);
    }

    /**
     * The base height is fixed at 65 here and ignores the profile, while in The Lost Cities the
     * ground level is a profile setting.
     */
    @Override public int getRealHeight(int level) { return 65 + level * 6; }

    private long hash(long salt, int a, int b) {
        long x = seed ^ salt * 0x9E3779B97F4A7C15L ^ a * 0xC2B2AE3D27D4EB4FL ^ b * 0x165667B19E3779F9L;
        x = (x ^ x >>> 33) * 0xFF51AFD7ED558CCDL;
        x = (x ^ x >>> 33) * 0xC4CEB9FE1A85EC53L;
        return x ^ x >>> 33;
    }

    /** A seeded value in 0..n-1. */
    private int pick(long salt, int a, int b, int n) { return (int) Math.floorMod(hash(salt, a, b), (long) n); }

    /** Smooth terrain level (0..4.5, in city-level units) from value noise on a 16-chunk lattice. */
    double ground(int cx, int cz) {
        int gx = Math.floorDiv(cx, 16), gz = Math.floorDiv(cz, 16);
        double fx = (Math.floorMod(cx, 16) + 0.5) / 16, fz = (Math.floorMod(cz, 16) + 0.5) / 16;
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = lattice(gx, gz), b = lattice(gx + 1, gz), c = lattice(gx, gz + 1), d = lattice(gx + 1, gz + 1);
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }

    private double lattice(int gx, int gz) { return pick(S_GROUND, gx, gz, 1000) * 4.5 / 1000; }

    boolean isCity(int cx, int cz) {
        return pick(S_CITY, Math.floorDiv(cx, CELL), Math.floorDiv(cz, CELL), 100) < 35;
    }

    /** Street level of a city cell, from the ground at its centre. */
    private int cityLevel(int cx, int cz) {
        int x = Math.floorDiv(cx, CELL) * CELL + CELL / 2, z = Math.floorDiv(cz, CELL) * CELL + CELL / 2;
        return Math.max(0, Math.min(2, (int) ground(x, z)));
    }

    /** Highway level at position along a row (alongX) or column line, or -1 when there is none. */
    private int highway(int line, int along, boolean alongX) {
        if (Math.floorMod(line - (alongX ? hwOffZ : hwOffX), HIGHWAY) != 0) return -1;
        int pos = along - (alongX ? hwOffX : hwOffZ), axis = alongX ? 0 : 1, stretch = Math.floorDiv(pos, HIGHWAY / 2);
        if (Math.floorMod(pos, HIGHWAY) == HIGHWAY / 2) return -1;                 // the ramp chunk between two stretches
        if (pick(S_HWAY, line * 2 + axis, stretch, 4) == 0) return -1;   // a quarter of the stretches are missing
        return pick(S_HWLEVEL, line * 2 + axis, stretch, 3);
    }

    @Override
    public ChunkInfo getChunkInfo(int cx, int cz) {
        boolean city = isCity(cx, cz);
        boolean onRow = Math.floorMod(cz, STREET) == 0, onCol = Math.floorMod(cx, STREET) == 0;
        int level = -1, floors = 0;
        String type = null;
        StreetType street = StreetType.NORMAL;
        boolean road = false, primary = false;
        if (city) {
            level = cityLevel(cx, cz);
            if (onRow || onCol) {
                road = true;
                primary = onRow && pick(S_PRIMARY, Math.floorDiv(cz, STREET), 0, 3) == 0
                        || onCol && pick(S_PRIMARY, Math.floorDiv(cx, STREET), 1, 3) == 0;
                if (onRow && onCol && pick(S_SQUARE, cx, cz, 4) == 0) street = StreetType.FULL;
            } else if (pick(S_LOT, cx, cz, 10) == 0) {
                street = StreetType.PARK;
            } else {
                type = TYPES[pick(S_TYPE, cx, cz, TYPES.length)];
                int lx = Math.floorMod(cx, CELL), lz = Math.floorMod(cz, CELL);
                boolean centre = lx >= 2 && lx <= 6 && lz >= 2 && lz <= 6;
                floors = Math.min(8, 1 + pick(S_FLOORS, cx, cz, 6) + (centre ? 2 : 0));
            }
        }
        return new ChunkInfo(cx, cz, city, level, floors, type, street, road, primary, onRow, onCol,
                highway(cz, cx, true), highway(cx, cz, false), ground(cx, cz), rail(cx, cz, city));
    }

    private RailType rail(int cx, int cz, boolean city) {
        boolean row = Math.floorMod(cz - railOffZ, RAIL) == 0, col = Math.floorMod(cx - railOffX, RAIL) == 0;
        if (row && col) return RailType.THREE_SPLIT;
        if (!row && !col) return RailType.NONE;
        int along = row ? cx : cz;
        // a station where the line crosses a city cell's centre; the cell decides surface or underground
        if (city && Math.floorMod(along, CELL) == CELL / 2)
            return pick(S_STATION, Math.floorDiv(cx, CELL), Math.floorDiv(cz, CELL), 2) == 0
                    ? RailType.STATION_SURFACE : RailType.STATION_UNDERGROUND;
        // the track leaving the surface where it runs into a city
        boolean nextCity = row ? isCity(cx - 1, cz) || isCity(cx + 1, cz) : isCity(cx, cz - 1) || isCity(cx, cz + 1);
        if (!city && nextCity) return RailType.GOING_DOWN_TWO_FROM_SURFACE;
        if (pick(S_BEND, cx, cz, 29) == 0) return RailType.DOUBLE_BEND;
        return row ? RailType.HORIZONTAL : RailType.VERTICAL;
    }
}
