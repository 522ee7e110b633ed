// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (host stand-in, not the real class).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public final int col;

    public MapColor(int rgb) { this.col = rgb; }
}
