// Stand-in for The Lost Cities' API (mcjty.lostcities), read by reflection; not the real mod.
package mcjty.lostcities.worldgen;

import mcjty.lostcities.api.ILostChunkInfo;

/** One chunk's city data, computed by {@link LostCityInformation}. */
public final class ChunkInfo implements ILostChunkInfo {
    public enum StreetType { NORMAL, FULL, PARK }

    public enum RailType {
        NONE, HORIZONTAL, VERTICAL, THREE_SPLIT, DOUBLE_BEND, STATION_SURFACE, STATION_UNDERGROUND,
        GOING_DOWN_TWO_FROM_SURFACE
    }

    public static final class RailInfo {
        private final RailType type;
        RailInfo(RailType type) { this.type = type; }
        public RailType getType() { return type; }
    }

    public final int chunkX, chunkZ;
    public final StreetType streetType;
    private final boolean city, road, primary, onRow, onCol;
    private final int cityLevel, floors, highwayX, highwayZ;
    private final String buildingType;
    private final double ground;
    private final RailInfo rail;

    ChunkInfo(int cx, int cz, boolean city, int cityLevel, int floors, String buildingType, StreetType streetType,
              boolean road, boolean primary, boolean onRow, boolean onCol, int highwayX, int highwayZ,
              double ground, RailType rail) {
        this.chunkX = cx;
        this.chunkZ = cz;
        this.city = city;
        this.cityLevel = cityLevel;
        this.floors = floors;
        this.buildingType = buildingType;
        this.streetType = streetType;
        this.road = road;
        this.primary = primary;
        this.onRow = onRow;
        this.onCol = onCol;
        this.highwayX = highwayX;
        this.highwayZ = highwayZ;
        this.ground = ground;
        this.rail = new RailInfo(rail);
    }

    @Override public boolean isCity() { return city; }
    @Override public int getCityLevel() { return cityLevel; }
    @Override public int getNumFloors() { return floors; }
    @Override public String getBuildingType() { return buildingType; }

    /** True for street chunks that carry a road (not parks or buildings). */
    public boolean doesRoadExtendTo() { return road; }
    public boolean isPrimaryRoad() { return primary; }

    /** Level of the highway running along X through this chunk, or -1. */
    public int getHighwayXLevel() { return highwayX; }
    /** Level of the highway running along Z through this chunk, or -1. */
    public int getHighwayZLevel() { return highwayZ; }

    /** A highway at this level is underground here: outside cities, with the ground 2+ levels above it. */
    public boolean isTunnel(int level) { return !city && ground >= level + 2; }

    public RailInfo getRailInfo() { return rail; }

    /** Two adjacent road chunks of the same city level on the same street line are joined; roads do not enter a square (FULL). */
    public static boolean hasRoadConnection(ChunkInfo a, ChunkInfo b) {
        if (a == null || b == null || !a.road || !b.road || a.cityLevel != b.cityLevel) return false;
        if (a.streetType == StreetType.FULL || b.streetType == StreetType.FULL) return false;
        int dx = b.chunkX - a.chunkX, dz = b.chunkZ - a.chunkZ;
        if (Math.abs(dx) + Math.abs(dz) != 1) return false;
        return dx != 0 ? a.onRow && b.onRow : a.onCol && b.onCol;
    }
}
