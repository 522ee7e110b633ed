// Stand-in for FTB Chunks' client map API (dev.ftb.mods.ftbchunks), read by reflection; not the real mod.
package dev.ftb.mods.ftbchunks.client.map;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client map's dimensions; getInstance() is empty until enable() or a first claim. */
public final class MapManager {
    private static volatile MapManager instance;
    private final Map<ResourceKey<Level>, MapDimension> dims = new ConcurrentHashMap<>();

    private MapManager() {}

    public static Optional<MapManager> getInstance() { return Optional.ofNullable(instance); }

    /** The map of dimension dim, or null when nothing was added there. */
    public MapDimension getDimension(ResourceKey<Level> dim) { return dims.get(dim); }

    public static synchronized MapManager enable() {
        if (instance == null) instance = new MapManager();
        return instance;
    }

    /** Marks chunk (cx, cz) of dim as claimed by team (null team leaves the chunk mapped but unclaimed). */
    public static void claim(ResourceKey<Level> dim, int cx, int cz, Team team) {
        enable().dims.computeIfAbsent(dim, k -> new MapDimension()).chunk(cx, cz).setTeam(team);
    }

    /** Drops every claim; getInstance() is empty again. */
    public static synchronized void clear() { instance = null; }
}
