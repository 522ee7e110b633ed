// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.BoundingBox (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure;

/** An inclusive block box. */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    /**
     * This returns a new box, while Minecraft's encapsulate widens the box in place and returns
     * it.
     */
    public BoundingBox encapsulate(BoundingBox o) {
        return new BoundingBox(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }
}
