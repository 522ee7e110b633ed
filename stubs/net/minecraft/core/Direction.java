// Stand-in for Minecraft's net.minecraft.core.Direction (host stand-in, not the real class).
package net.minecraft.core;

/**
 * Constants only, without Minecraft's axis or offset methods.
 */
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
