// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator (host stand-in, not the real class).
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource getBiomeSource() { return biomeSource; }

    public abstract int getSeaLevel();
    public abstract int getMinY();
    public abstract int getGenDepth();

    /** Y of the first free block above the column's top for the heightmap type. */
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState rs);

    /** The unsurfaced column (stone, fluids, air) over the accessor's height range. */
    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState rs);

    /** Keeps the structure sets with a structure that can start in one of this generator's biomes. */
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> sets, RandomState rs, long seed) {
        Set<Holder<Biome>> possible = biomeSource.possibleBiomes();
        List<Holder<StructureSet>> list = sets.listElements()
                .filter(h -> h.value().structures().stream()
                        .anyMatch(e -> possible.stream().anyMatch(b -> e.structure().value().biomes().contains(b))))
                .<Holder<StructureSet>>map(h -> h)
                .toList();
        return new ChunkGeneratorStructureState(rs, biomeSource, seed, list);
    }
}
