// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape (host stand-in, not the real class).
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
