// Stand-in for FTB Library's XZ coordinate pair (dev.ftb.mods.ftblibrary), read by reflection; not the real mod.
package dev.ftb.mods.ftblibrary.math;

/** An (x, z) pair used as a map key: region coordinates, or chunk coordinates inside a region. */
public record XZ(int x, int z) {
    public static XZ of(int x, int z) { return new XZ(x, z); }
}
