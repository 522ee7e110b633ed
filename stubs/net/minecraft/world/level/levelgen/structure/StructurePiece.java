// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructurePiece (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure;

/**
 * Concrete here, unlike Minecraft's abstract StructurePiece.
 */
public class StructurePiece {
    protected final BoundingBox boundingBox;

    public StructurePiece(BoundingBox boundingBox) { this.boundingBox = boundingBox; }

    public BoundingBox getBoundingBox() { return boundingBox; }
}
