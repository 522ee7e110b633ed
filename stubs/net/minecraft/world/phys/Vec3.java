// Stand-in for Minecraft's net.minecraft.world.phys.Vec3 (host stand-in, not the real class).
package net.minecraft.world.phys;

public class Vec3 {
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }
    public Vec3 subtract(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double distanceToSqr(Vec3 o) { double a = o.x - x, b = o.y - y, c = o.z - z; return a * a + b * b + c * c; }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
