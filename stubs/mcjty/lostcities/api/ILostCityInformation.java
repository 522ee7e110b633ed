// Stand-in for The Lost Cities' API (mcjty.lostcities), read by reflection; not the real mod.
package mcjty.lostcities.api;

/** Lost Cities data of one dimension. */
public interface ILostCityInformation {
    ILostChunkInfo getChunkInfo(int chunkX, int chunkZ);
    /** Block Y of a city/highway level. */
    int getRealHeight(int level);
}
