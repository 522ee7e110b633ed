// Stand-in for Minecraft's net.minecraft.world.phys.HitResult (host stand-in, not the real class).
package net.minecraft.world.phys;

public class HitResult {
    /**
     * No ENTITY type here, unlike Minecraft's.
     */
    public enum Type { MISS, BLOCK }

    protected final Vec3 location;
    private final Type type;

    public HitResult(Vec3 location, Type type) { this.location = location; this.type = type; }

    public Vec3 getLocation() { return location; }
    public Type getType() { return type; }
}
