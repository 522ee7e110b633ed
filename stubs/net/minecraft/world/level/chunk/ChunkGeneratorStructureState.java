// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGeneratorStructureState (host stand-in, not the real class).
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public final class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<Holder<StructureSet>> sets;

    public ChunkGeneratorStructureState(RandomState randomState, BiomeSource biomeSource, long levelSeed, List<Holder<StructureSet>> sets) {
        // Unlike Minecraft, this ignores randomState and biomeSource and computes no ring
        // placements.
        this.levelSeed = levelSeed;
        this.sets = List.copyOf(sets);
    }

    public List<Holder<StructureSet>> possibleStructureSets() { return sets; }
    public long getLevelSeed() { return levelSeed; }
}
