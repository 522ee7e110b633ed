// Stand-in for The Lost Cities' API (mcjty.lostcities), read by reflection; not the real mod.
package mcjty.lostcities;

import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.worldgen.LostCityInformation;
import net.minecraft.world.level.Level;

/** Gives the overworld's city information (cities are generated in the overworld only). */
public final class LostCitiesImp {
    private final LostCityInformation overworld;

    public LostCitiesImp(long seed) { this(seed, "default"); }
    public LostCitiesImp(long seed, String profile) { overworld = new LostCityInformation(seed, profile); }

    /** The overworld's information; null for any other dimension. */
    public ILostCityInformation getLostInfo(Level level) {
        return level != null && Level.OVERWORLD.equals(level.dimension()) ? overworld : null;
    }
}
