// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/**
 * Abstract here, while Minecraft's base class implements this check itself.
 */
public abstract class StructurePlacement {
    /** Whether a structure of this set may start in chunk (cx, cz). */
    public abstract boolean isStructureChunk(ChunkGeneratorStructureState state, int cx, int cz);
}
