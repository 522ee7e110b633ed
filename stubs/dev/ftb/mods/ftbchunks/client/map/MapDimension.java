// Stand-in for FTB Chunks' client map API (dev.ftb.mods.ftbchunks), read by reflection; not the real mod.
package dev.ftb.mods.ftbchunks.client.map;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dev.ftb.mods.ftblibrary.math.XZ;

/** The regions of one dimension, keyed by region coordinates (chunk >> 5). */
public final class MapDimension {
    private final Map<XZ, MapRegion> regions = new ConcurrentHashMap<>();

    public Map<XZ, MapRegion> getRegions() { return Collections.unmodifiableMap(regions); }

    MapChunk chunk(int cx, int cz) {
        return regions.computeIfAbsent(XZ.of(cx >> 5, cz >> 5), k -> new MapRegion()).chunk(XZ.of(cx & 31, cz & 31));
    }
}
