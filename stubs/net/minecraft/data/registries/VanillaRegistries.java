// Stand-in for Minecraft's net.minecraft.data.registries.VanillaRegistries (host stand-in, not the real class).
package net.minecraft.data.registries;

import static net.minecraft.world.level.biome.Biomes.*;

import com.mojang.serialization.Lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** Builds the worldgen registries: dimension types, noise settings, noises, biomes (tags bound), biome presets, structures and sets. */
public final class VanillaRegistries {
    /**
     * createLookup builds once and then returns this same RegistryAccess on every call, so callers
     * share its holders and bound tags; Minecraft's createLookup builds a new provider each time.
     */
    private static RegistryAccess cached;

    /**
     * Only these five biome tags exist, each with a fixed member list, so any other tag matches no
     * biome.
     */
    private static final Map<TagKey<Biome>, List<ResourceKey<Biome>>> TAGS = Map.of(
            BiomeTags.IS_BEACH, List.of(BEACH, SNOWY_BEACH),
            BiomeTags.IS_OCEAN, List.of(OCEAN, DEEP_OCEAN, FROZEN_OCEAN, DEEP_FROZEN_OCEAN, COLD_OCEAN, DEEP_COLD_OCEAN,
                    LUKEWARM_OCEAN, DEEP_LUKEWARM_OCEAN, WARM_OCEAN),
            BiomeTags.IS_DEEP_OCEAN, List.of(DEEP_OCEAN, DEEP_FROZEN_OCEAN, DEEP_COLD_OCEAN, DEEP_LUKEWARM_OCEAN),
            BiomeTags.IS_BADLANDS, List.of(BADLANDS, ERODED_BADLANDS, WOODED_BADLANDS),
            BiomeTags.IS_MOUNTAIN, List.of(MEADOW, FROZEN_PEAKS, JAGGED_PEAKS, STONY_PEAKS, SNOWY_SLOPES, CHERRY_GROVE, GROVE));

    /** The registries, built once and shared (they are not changed afterwards). */
    public static synchronized RegistryAccess createLookup() {
        if (cached == null) cached = build();
        return cached;
    }

    private static RegistryAccess build() {
        StructureType.bootstrap();
        MappedRegistry<DimensionType> dims = new MappedRegistry<>(Registries.DIMENSION_TYPE, Lifecycle.stable());
        dims.register(BuiltinDimensionTypes.OVERWORLD, new DimensionType(false, -64, 384));
        dims.register(BuiltinDimensionTypes.NETHER, new DimensionType(true, 0, 256));
        dims.register(BuiltinDimensionTypes.END, new DimensionType(false, 0, 256));

        MappedRegistry<NoiseGeneratorSettings> settings = new MappedRegistry<>(Registries.NOISE_SETTINGS, Lifecycle.stable());
        settings.register(NoiseGeneratorSettings.OVERWORLD, NoiseGeneratorSettings.overworld());
        settings.register(NoiseGeneratorSettings.NETHER, NoiseGeneratorSettings.nether());
        settings.register(NoiseGeneratorSettings.END, NoiseGeneratorSettings.end());

        MappedRegistry<NormalNoise.NoiseParameters> noises = new MappedRegistry<>(Registries.NOISE, Lifecycle.stable());
        Noises.bootstrap(noises);

        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME, Lifecycle.stable());
        for (ResourceKey<Biome> k : Biomes.all()) {
            // Every biome value comes from the same no-argument constructor, unlike Minecraft's
            // per-biome settings.
            Holder.Reference<Biome> ref = biomes.register(k, new Biome());
            List<TagKey<Biome>> tags = new ArrayList<>();
            TAGS.forEach((tag, members) -> { if (members.contains(k)) tags.add(tag); });
            ref.bindTags(tags);
        }
        HolderGetter<Biome> bg = biomes.asLookup();

        MappedRegistry<MultiNoiseBiomeSourceParameterList> presets =
                new MappedRegistry<>(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST, Lifecycle.stable());
        presets.register(MultiNoiseBiomeSourceParameterLists.OVERWORLD,
                new MultiNoiseBiomeSourceParameterList(MultiNoiseBiomeSourceParameterList.Preset.OVERWORLD, bg));
        presets.register(MultiNoiseBiomeSourceParameterLists.NETHER,
                new MultiNoiseBiomeSourceParameterList(MultiNoiseBiomeSourceParameterList.Preset.NETHER, bg));

        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE, Lifecycle.stable());
        var surface = GenerationStep.Decoration.SURFACE_STRUCTURES;
        // Structures get direct biome lists instead of Minecraft's has_structure biome tags, so
        // changing TAGS does not change where a structure may generate.
        var vPlains = structure(structures, bg, "village_plains", StructureType.JIGSAW, Structure.Layout.VILLAGE, surface, PLAINS, SUNFLOWER_PLAINS, MEADOW);
        var vDesert = structure(structures, bg, "village_desert", StructureType.JIGSAW, Structure.Layout.VILLAGE, surface, DESERT);
        var vSavanna = structure(structures, bg, "village_savanna", StructureType.JIGSAW, Structure.Layout.VILLAGE, surface, SAVANNA, SAVANNA_PLATEAU);
        var vSnowy = structure(structures, bg, "village_snowy", StructureType.JIGSAW, Structure.Layout.VILLAGE, surface, SNOWY_PLAINS);
        var vTaiga = structure(structures, bg, "village_taiga", StructureType.JIGSAW, Structure.Layout.VILLAGE, surface, TAIGA);
        var outpost = structure(structures, bg, "pillager_outpost", StructureType.JIGSAW, Structure.Layout.OUTPOST, surface,
                DESERT, PLAINS, SAVANNA, SNOWY_PLAINS, TAIGA, MEADOW, FROZEN_PEAKS, JAGGED_PEAKS, STONY_PEAKS, SNOWY_SLOPES, GROVE, CHERRY_GROVE);
        var pyramid = structure(structures, bg, "desert_pyramid", StructureType.DESERT_PYRAMID, Structure.Layout.PYRAMID, surface, DESERT);
        var igloo = structure(structures, bg, "igloo", StructureType.IGLOO, Structure.Layout.IGLOO, surface, SNOWY_PLAINS, SNOWY_TAIGA, SNOWY_SLOPES);
        var hut = structure(structures, bg, "swamp_hut", StructureType.SWAMP_HUT, Structure.Layout.HUT, surface, SWAMP);
        var temple = structure(structures, bg, "jungle_pyramid", StructureType.JUNGLE_TEMPLE, Structure.Layout.TEMPLE, surface, JUNGLE, BAMBOO_JUNGLE);
        var wreck = structure(structures, bg, "shipwreck", StructureType.SHIPWRECK, Structure.Layout.SHIPWRECK, surface,
                OCEAN, DEEP_OCEAN, FROZEN_OCEAN, DEEP_FROZEN_OCEAN, COLD_OCEAN, DEEP_COLD_OCEAN, LUKEWARM_OCEAN, DEEP_LUKEWARM_OCEAN, WARM_OCEAN);
        var beached = structure(structures, bg, "shipwreck_beached", StructureType.SHIPWRECK, Structure.Layout.SHIPWRECK, surface, BEACH, SNOWY_BEACH);
        List<ResourceKey<Biome>> shaftBiomes = new ArrayList<>(MultiNoiseBiomeSourceParameterList.Preset.OVERWORLD.keys());
        shaftBiomes.removeAll(TAGS.get(BiomeTags.IS_BADLANDS));
        var shaft = structure(structures, bg, "mineshaft", StructureType.MINESHAFT, Structure.Layout.MINESHAFT,
                GenerationStep.Decoration.UNDERGROUND_STRUCTURES, shaftBiomes.toArray(ResourceKey[]::new));
        var shaftMesa = structure(structures, bg, "mineshaft_mesa", StructureType.MINESHAFT, Structure.Layout.MINESHAFT,
                GenerationStep.Decoration.UNDERGROUND_STRUCTURES, BADLANDS, ERODED_BADLANDS, WOODED_BADLANDS);
        var fortress = structure(structures, bg, "fortress", StructureType.FORTRESS, Structure.Layout.MINESHAFT,
                GenerationStep.Decoration.UNDERGROUND_DECORATION, MultiNoiseBiomeSourceParameterList.Preset.NETHER.keys().toArray(ResourceKey[]::new));

        // The spacing, separation and salt values are this stub's own numbers, not Minecraft's.
        MappedRegistry<StructureSet> sets = new MappedRegistry<>(Registries.STRUCTURE_SET, Lifecycle.stable());
        set(sets, "villages", 30, 7, 52001, List.of(entry(vPlains, 2), entry(vDesert, 1), entry(vSavanna, 1), entry(vSnowy, 1), entry(vTaiga, 1)));
        set(sets, "pillager_outposts", 36, 9, 52002, List.of(entry(outpost, 1)));
        set(sets, "desert_pyramids", 28, 7, 52003, List.of(entry(pyramid, 1)));
        set(sets, "igloos", 30, 8, 52004, List.of(entry(igloo, 1)));
        set(sets, "swamp_huts", 33, 8, 52005, List.of(entry(hut, 1)));
        set(sets, "jungle_temples", 31, 7, 52006, List.of(entry(temple, 1)));
        set(sets, "shipwrecks", 22, 5, 52007, List.of(entry(wreck, 1), entry(beached, 1)));
        set(sets, "mineshafts", 6, 2, 52008, List.of(entry(shaft, 1), entry(shaftMesa, 1)));
        set(sets, "nether_fortresses", 20, 4, 52009, List.of(entry(fortress, 1)));

        // Only these seven registries resolve; registryOrThrow or lookupOrThrow on any other key,
        // such as configured features, throws IllegalStateException, while Minecraft's lookup
        // holds every worldgen registry.
        return RegistryAccess.of(List.of(dims, settings, noises, biomes, presets, structures, sets));
    }

    @SafeVarargs
    private static Holder<Structure> structure(MappedRegistry<Structure> reg, HolderGetter<Biome> bg, String name, StructureType<?> type,
                                               Structure.Layout layout, GenerationStep.Decoration step, ResourceKey<Biome>... biomes) {
        List<Holder<Biome>> hs = new ArrayList<>();
        for (ResourceKey<Biome> k : biomes) hs.add(bg.getOrThrow(k));
        return reg.register(ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name)),
                new Structure(type, HolderSet.direct(hs), step, layout));
    }

    private static StructureSet.StructureSelectionEntry entry(Holder<Structure> s, int weight) {
        return new StructureSet.StructureSelectionEntry(s, weight);
    }

    private static void set(Registry<StructureSet> reg, String name, int spacing, int separation, int salt,
                            List<StructureSet.StructureSelectionEntry> entries) {
        Registry.register(reg, ResourceKey.create(Registries.STRUCTURE_SET, ResourceLocation.withDefaultNamespace(name)),
                new StructureSet(entries, new RandomSpreadStructurePlacement(spacing, separation, salt)));
    }
}
