// Stand-in for The Lost Cities' API (mcjty.lostcities), read by reflection; not the real mod.
package mcjty.lostcities;

/** Holds the implementation; null means Lost Cities is not set up. The launcher/tests call enable(seed). */
public final class LostCities {
    public static volatile LostCitiesImp lostCitiesImp;

    public static LostCitiesImp enable(long seed) { return lostCitiesImp = new LostCitiesImp(seed); }
}
