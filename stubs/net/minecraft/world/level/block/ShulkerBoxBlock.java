// Stand-in for Minecraft's net.minecraft.world.level.block.ShulkerBoxBlock (host stand-in, not the real class).
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(int rgb) { super(rgb); }
}
