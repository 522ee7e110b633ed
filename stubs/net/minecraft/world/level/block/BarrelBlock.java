// Stand-in for Minecraft's net.minecraft.world.level.block.BarrelBlock (host stand-in, not the real class).
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
    public BarrelBlock(int rgb) { super(rgb); }
}
