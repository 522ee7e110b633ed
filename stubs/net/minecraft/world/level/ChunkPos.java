// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos (host stand-in, not the real class).
package net.minecraft.world.level;

/**
 * asLong puts x in the high 32 bits and z in the low ones, the reverse of Minecraft's packing, so
 * its values differ.
 */
public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }

    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMiddleBlockX() { return (x << 4) + 8; }
    public int getMiddleBlockZ() { return (z << 4) + 8; }
    public static long asLong(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }
    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    @Override public int hashCode() { return x * 31 + z; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
