// Stand-in for The Lost Cities' API (mcjty.lostcities), read by reflection; not the real mod.
package mcjty.lostcities.api;

/** What Lost Cities placed in one chunk. */
public interface ILostChunkInfo {
    boolean isCity();
    /** Street level of the city (0..2); -1 outside cities. */
    int getCityLevel();
    /** Floors above the street; 0 when the chunk has no building. */
    int getNumFloors();
    /** Building type name, or null for street, park and non-city chunks. */
    String getBuildingType();
}
