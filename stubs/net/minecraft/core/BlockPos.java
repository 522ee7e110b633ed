// Stand-in for Minecraft's net.minecraft.core.BlockPos (host stand-in, not the real class).
package net.minecraft.core;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    protected int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
    /**
     * Minecraft prints x=, y=, z= labels; this omits them.
     */
    @Override public String toString() { return "BlockPos{" + x + ", " + y + ", " + z + "}"; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos set(int nx, int ny, int nz) { x = nx; y = ny; z = nz; return this; }
        public MutableBlockPos setY(int v) { y = v; return this; }
    }
}
