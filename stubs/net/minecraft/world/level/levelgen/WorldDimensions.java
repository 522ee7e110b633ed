// Stand-in for Minecraft's net.minecraft.world.level.levelgen.WorldDimensions (host stand-in, simplified: builds one dimension from a seed).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.biome.TheEndBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;

public final class WorldDimensions {
    public record Dim(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator, RandomState randomState,
                      ChunkGeneratorStructureState structureState) {}

    /** Generator, random state and structure state (with the lookup's structure sets) for a dimension and seed. */
    public static Dim create(HolderLookup.Provider lookup, ResourceKey<Level> dim, long seed) {
        // Any key other than NETHER or END gets overworld settings; Minecraft's WorldDimensions is
        // instead a record holding a map of level stems.
        boolean nether = dim.equals(Level.NETHER), end = dim.equals(Level.END);
        DimensionType type = lookup.<DimensionType>lookupOrThrow(Registries.DIMENSION_TYPE)
                .getOrThrow(nether ? BuiltinDimensionTypes.NETHER : end ? BuiltinDimensionTypes.END : BuiltinDimensionTypes.OVERWORLD).value();
        Holder<NoiseGeneratorSettings> settings = lookup.<NoiseGeneratorSettings>lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(nether ? NoiseGeneratorSettings.NETHER : end ? NoiseGeneratorSettings.END : NoiseGeneratorSettings.OVERWORLD);
        BiomeSource source = end ? TheEndBiomeSource.create(lookup.lookupOrThrow(Registries.BIOME))
                : MultiNoiseBiomeSource.createFromPreset(lookup.lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                        .getOrThrow(nether ? MultiNoiseBiomeSourceParameterLists.NETHER : MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        ChunkGenerator gen = new NoiseBasedChunkGenerator(source, settings);
        RandomState rs = RandomState.create(settings.value(), lookup.lookupOrThrow(Registries.NOISE), seed);
        ChunkGeneratorStructureState st = gen.createState(lookup.lookupOrThrow(Registries.STRUCTURE_SET), rs, seed);
        return new Dim(dim, type, gen, rs, st);
    }
}
