// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes (host stand-in, not the real class).
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    private static final List<ResourceKey<Biome>> ALL = new ArrayList<>();
    private static final Map<ResourceKey<Biome>, Biome> VALUES = new IdentityHashMap<>();

    public static final ResourceKey<Biome> THE_VOID = key("the_void", 0.5f, 0.5f);
    public static final ResourceKey<Biome> PLAINS = key("plains", 0.8f, 0.4f);
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = key("sunflower_plains", 0.8f, 0.4f);
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains", 0f, 0.5f);
    public static final ResourceKey<Biome> ICE_SPIKES = key("ice_spikes", 0f, 0.5f);
    public static final ResourceKey<Biome> DESERT = key("desert", 2f, 0f);
    public static final ResourceKey<Biome> SWAMP = key("swamp", 0.8f, 0.9f);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = key("mangrove_swamp", 0.8f, 0.9f);
    public static final ResourceKey<Biome> FOREST = key("forest", 0.7f, 0.8f);
    public static final ResourceKey<Biome> FLOWER_FOREST = key("flower_forest", 0.7f, 0.8f);
    public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest", 0.6f, 0.6f);
    public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest", 0.7f, 0.8f);
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = key("old_growth_birch_forest", 0.6f, 0.6f);
    public static final ResourceKey<Biome> OLD_GROWTH_PINE_TAIGA = key("old_growth_pine_taiga", 0.3f, 0.8f);
    public static final ResourceKey<Biome> OLD_GROWTH_SPRUCE_TAIGA = key("old_growth_spruce_taiga", 0.25f, 0.8f);
    public static final ResourceKey<Biome> TAIGA = key("taiga", 0.25f, 0.8f);
    public static final ResourceKey<Biome> SNOWY_TAIGA = key("snowy_taiga", -0.5f, 0.4f);
    public static final ResourceKey<Biome> SAVANNA = key("savanna", 2f, 0f);
    public static final ResourceKey<Biome> SAVANNA_PLATEAU = key("savanna_plateau", 2f, 0f);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = key("windswept_hills", 0.2f, 0.3f);
    public static final ResourceKey<Biome> WINDSWEPT_GRAVELLY_HILLS = key("windswept_gravelly_hills", 0.2f, 0.3f);
    public static final ResourceKey<Biome> WINDSWEPT_FOREST = key("windswept_forest", 0.2f, 0.3f);
    public static final ResourceKey<Biome> WINDSWEPT_SAVANNA = key("windswept_savanna", 2f, 0f);
    public static final ResourceKey<Biome> JUNGLE = key("jungle", 0.95f, 0.9f);
    public static final ResourceKey<Biome> SPARSE_JUNGLE = key("sparse_jungle", 0.95f, 0.8f);
    public static final ResourceKey<Biome> BAMBOO_JUNGLE = key("bamboo_jungle", 0.95f, 0.9f);
    public static final ResourceKey<Biome> BADLANDS = key("badlands", 2f, 0f);
    public static final ResourceKey<Biome> ERODED_BADLANDS = key("eroded_badlands", 2f, 0f);
    public static final ResourceKey<Biome> WOODED_BADLANDS = key("wooded_badlands", 2f, 0f);
    public static final ResourceKey<Biome> MEADOW = key("meadow", 0.5f, 0.8f);
    public static final ResourceKey<Biome> CHERRY_GROVE = key("cherry_grove", 0.5f, 0.8f);
    public static final ResourceKey<Biome> GROVE = key("grove", -0.2f, 0.8f);
    public static final ResourceKey<Biome> SNOWY_SLOPES = key("snowy_slopes", -0.3f, 0.9f);
    public static final ResourceKey<Biome> FROZEN_PEAKS = key("frozen_peaks", -0.7f, 0.9f);
    public static final ResourceKey<Biome> JAGGED_PEAKS = key("jagged_peaks", -0.7f, 0.9f);
    public static final ResourceKey<Biome> STONY_PEAKS = key("stony_peaks", 1f, 0.3f);
    public static final ResourceKey<Biome> RIVER = key("river", 0.5f, 0.5f);
    public static final ResourceKey<Biome> FROZEN_RIVER = key("frozen_river", 0f, 0.5f);
    public static final ResourceKey<Biome> BEACH = key("beach", 0.8f, 0.4f);
    public static final ResourceKey<Biome> SNOWY_BEACH = key("snowy_beach", 0.05f, 0.3f);
    public static final ResourceKey<Biome> STONY_SHORE = key("stony_shore", 0.2f, 0.3f);
    public static final ResourceKey<Biome> WARM_OCEAN = key("warm_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> LUKEWARM_OCEAN = key("lukewarm_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> DEEP_LUKEWARM_OCEAN = key("deep_lukewarm_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> OCEAN = key("ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> DEEP_OCEAN = key("deep_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> COLD_OCEAN = key("cold_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> DEEP_COLD_OCEAN = key("deep_cold_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> FROZEN_OCEAN = key("frozen_ocean", 0f, 0.5f);
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = key("deep_frozen_ocean", 0.5f, 0.5f);
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields", 0.9f, 1f);
    public static final ResourceKey<Biome> DRIPSTONE_CAVES = key("dripstone_caves", 0.8f, 0.4f);
    public static final ResourceKey<Biome> LUSH_CAVES = key("lush_caves", 0.5f, 0.5f);
    public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark", 0.8f, 0.4f);
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes", 2f, 0f);
    public static final ResourceKey<Biome> WARPED_FOREST = key("warped_forest", 2f, 0f);
    public static final ResourceKey<Biome> CRIMSON_FOREST = key("crimson_forest", 2f, 0f);
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley", 2f, 0f);
    public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas", 2f, 0f);
    public static final ResourceKey<Biome> THE_END = key("the_end", 0.5f, 0.5f);
    public static final ResourceKey<Biome> END_HIGHLANDS = key("end_highlands", 0.5f, 0.5f);
    public static final ResourceKey<Biome> END_MIDLANDS = key("end_midlands", 0.5f, 0.5f);
    public static final ResourceKey<Biome> SMALL_END_ISLANDS = key("small_end_islands", 0.5f, 0.5f);
    public static final ResourceKey<Biome> END_BARRENS = key("end_barrens", 0.5f, 0.5f);

    private static ResourceKey<Biome> key(String name, float temperature, float downfall) {
        ResourceKey<Biome> k = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        ALL.add(k);
        VALUES.put(k, new Biome(temperature, downfall));
        return k;
    }

    /** Every biome key above, in declaration order. */
    public static List<ResourceKey<Biome>> all() { return Collections.unmodifiableList(ALL); }

    /** A fresh biome value for the key (used to fill a biome registry). */
    public static Biome valueOf(ResourceKey<Biome> key) {
        Biome b = VALUES.get(key);
        return new Biome(b.getBaseTemperature(), b.downfall());
    }
}
