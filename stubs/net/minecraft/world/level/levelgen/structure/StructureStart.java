// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, List.of());

    private final Structure structure;
    private final List<StructurePiece> pieces;

    /**
     * chunkPos and references are dropped here, while Minecraft's StructureStart keeps both.
     */
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() { return !pieces.isEmpty(); }
    public Structure getStructure() { return structure; }
    public List<StructurePiece> getPieces() { return pieces; }

    /** The union of the pieces' boxes. */
    public BoundingBox getBoundingBox() {
        BoundingBox b = null;
        for (StructurePiece p : pieces) b = b == null ? p.getBoundingBox() : b.encapsulate(p.getBoundingBox());
        if (b == null) throw new IllegalStateException("Invalid structure start has no bounding box");
        return b;
    }
}
