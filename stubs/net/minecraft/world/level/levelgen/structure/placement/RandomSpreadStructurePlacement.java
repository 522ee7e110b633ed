// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** One start per spacing x spacing chunk region, at a seeded offset below spacing - separation. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing, separation, salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        if (separation >= spacing) throw new IllegalArgumentException("separation must be below spacing");
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public ChunkPos getPotentialStructureChunk(long seed, int cx, int cz) {
        int rx = Math.floorDiv(cx, spacing), rz = Math.floorDiv(cz, spacing);
        WorldgenRandom r = new WorldgenRandom(new LegacyRandomSource(0L));
        r.setLargeFeatureWithSalt(seed, rx, rz, salt);
        int range = spacing - separation;
        // Always a linear spread here, with no frequency reduction; Minecraft also offers a
        // triangular spread type.
        return new ChunkPos(rx * spacing + r.nextInt(range), rz * spacing + r.nextInt(range));
    }

    @Override public boolean isStructureChunk(ChunkGeneratorStructureState state, int cx, int cz) {
        ChunkPos p = getPotentialStructureChunk(state.getLevelSeed(), cx, cz);
        return p.x == cx && p.z == cz;
    }
}
