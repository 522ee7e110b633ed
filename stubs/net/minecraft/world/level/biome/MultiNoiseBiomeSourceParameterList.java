// Stand-in for Minecraft's net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList (host stand-in, not the real class).
package net.minecraft.world.level.biome;

import static net.minecraft.world.level.biome.Biomes.*;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;

/** A preset's biome choice from climate and terrain height; holders are resolved once, so reads are thread-safe. */
public final class MultiNoiseBiomeSourceParameterList {
    public enum Preset {
        OVERWORLD(List.of(OCEAN, DEEP_OCEAN, FROZEN_OCEAN, DEEP_FROZEN_OCEAN, COLD_OCEAN, DEEP_COLD_OCEAN, LUKEWARM_OCEAN,
                DEEP_LUKEWARM_OCEAN, WARM_OCEAN, MUSHROOM_FIELDS, BEACH, SNOWY_BEACH, STONY_SHORE, FROZEN_PEAKS, STONY_PEAKS,
                JAGGED_PEAKS, SNOWY_SLOPES, GROVE, CHERRY_GROVE, MEADOW, WINDSWEPT_HILLS, WINDSWEPT_GRAVELLY_HILLS,
                WINDSWEPT_FOREST, WINDSWEPT_SAVANNA, SWAMP, MANGROVE_SWAMP, SNOWY_PLAINS, ICE_SPIKES, SNOWY_TAIGA, PLAINS,
                SUNFLOWER_PLAINS, TAIGA, OLD_GROWTH_SPRUCE_TAIGA, OLD_GROWTH_PINE_TAIGA, FOREST, FLOWER_FOREST, BIRCH_FOREST,
                OLD_GROWTH_BIRCH_FOREST, DARK_FOREST, SAVANNA, SAVANNA_PLATEAU, SPARSE_JUNGLE, JUNGLE, BAMBOO_JUNGLE, DESERT,
                BADLANDS, ERODED_BADLANDS, WOODED_BADLANDS)),
        NETHER(List.of(NETHER_WASTES, CRIMSON_FOREST, WARPED_FOREST, SOUL_SAND_VALLEY, BASALT_DELTAS));

        final List<ResourceKey<Biome>> keys;

        Preset(List<ResourceKey<Biome>> keys) { this.keys = keys; }

        public List<ResourceKey<Biome>> keys() { return keys; }
    }

    private final Preset preset;
    private final Map<ResourceKey<Biome>, Holder<Biome>> holders = new IdentityHashMap<>();

    public MultiNoiseBiomeSourceParameterList(Preset preset, HolderGetter<Biome> biomes) {
        this.preset = preset;
        for (ResourceKey<Biome> k : preset.keys) holders.put(k, biomes.getOrThrow(k));
    }

    public Set<Holder<Biome>> possibleBiomes() { return new LinkedHashSet<>(holders.values()); }

    public Holder<Biome> pick(Climate.TargetPoint p) {
        return holders.get(preset == Preset.NETHER ? nether(p) : overworld(p));
    }

    private static ResourceKey<Biome> nether(Climate.TargetPoint p) {
        double t = p.temperature(), w = p.humidity();
        if (w > 0.35) return WARPED_FOREST;
        if (w < -0.35) return CRIMSON_FOREST;
        if (t > 0.4) return BASALT_DELTAS;
        if (t < -0.4) return SOUL_SAND_VALLEY;
        return NETHER_WASTES;
    }

    /**
     * Minecraft picks the closest climate parameter point and uses no surface height. This stub
     * instead walks a fixed tree keyed first on surface Y. For example, s=50 with t=0 is not deep
     * (50 ≥ 42) and t is below 0.2, giving OCEAN.
     */
    private static ResourceKey<Biome> overworld(Climate.TargetPoint p) {
        double t = p.temperature(), w = p.humidity(), c = p.continentalness(), e = p.erosion(), r = p.weirdness();
        int s = p.surface();
        if (s < 62) {
            boolean deep = s < 42;
            if (t < -0.45) return deep ? DEEP_FROZEN_OCEAN : FROZEN_OCEAN;
            if (t < -0.15) return deep ? DEEP_COLD_OCEAN : COLD_OCEAN;
            if (t < 0.2) return deep ? DEEP_OCEAN : OCEAN;
            if (t < 0.5 || deep) return deep ? DEEP_LUKEWARM_OCEAN : LUKEWARM_OCEAN;
            return WARM_OCEAN;
        }
        if (c < -0.3) return MUSHROOM_FIELDS;
        if (s <= 65 && c < 0.1) return t < -0.45 ? SNOWY_BEACH : e < -0.45 ? STONY_SHORE : BEACH;
        if (s > 165) return t < -0.1 ? FROZEN_PEAKS : t > 0.35 ? STONY_PEAKS : JAGGED_PEAKS;
        if (s > 130) return t < -0.2 ? SNOWY_SLOPES : w > 0.25 ? GROVE : r > 0.45 ? CHERRY_GROVE : MEADOW;
        if (s > 105 && e < -0.15) {
            if (t > 0.45) return WINDSWEPT_SAVANNA;
            return w > 0.2 ? WINDSWEPT_FOREST : r > 0.5 ? WINDSWEPT_GRAVELLY_HILLS : WINDSWEPT_HILLS;
        }
        if (s <= 65 && w > 0.3 && t > -0.15) return t > 0.45 ? MANGROVE_SWAMP : SWAMP;
        if (t < -0.45) return w < 0 ? (r > 0.55 ? ICE_SPIKES : SNOWY_PLAINS) : SNOWY_TAIGA;
        if (t < -0.15) return w < -0.25 ? PLAINS : w > 0.35 ? (r > 0 ? OLD_GROWTH_SPRUCE_TAIGA : OLD_GROWTH_PINE_TAIGA) : TAIGA;
        if (t < 0.2) {
            if (w < -0.3) return r > 0.5 ? SUNFLOWER_PLAINS : PLAINS;
            if (w < 0.05) return r > 0.5 ? FLOWER_FOREST : FOREST;
            if (w < 0.25) return r > 0.5 ? OLD_GROWTH_BIRCH_FOREST : BIRCH_FOREST;
            return DARK_FOREST;
        }
        if (t < 0.5) {
            if (w < -0.15) return s > 90 ? SAVANNA_PLATEAU : SAVANNA;
            if (w < 0.2) return PLAINS;
            if (w < 0.35) return SPARSE_JUNGLE;
            return r > 0.5 ? BAMBOO_JUNGLE : JUNGLE;
        }
        if (w < 0.05) return DESERT;
        return e > 0.3 ? ERODED_BADLANDS : w > 0.35 ? WOODED_BADLANDS : BADLANDS;
    }
}
