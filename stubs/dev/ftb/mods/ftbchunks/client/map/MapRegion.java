// Stand-in for FTB Chunks' client map API (dev.ftb.mods.ftbchunks), read by reflection; not the real mod.
package dev.ftb.mods.ftbchunks.client.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dev.ftb.mods.ftblibrary.math.XZ;

/** A 32x32-chunk region; chunks are keyed by their local (0..31) position. */
public final class MapRegion {
    private final Map<XZ, MapChunk> chunks = new ConcurrentHashMap<>();

    /** The chunk at local (0..31, 0..31), or null when the map holds nothing there. */
    public MapChunk getMapChunk(XZ local) { return chunks.get(local); }

    MapChunk chunk(XZ local) { return chunks.computeIfAbsent(local, k -> new MapChunk(null)); }
}
