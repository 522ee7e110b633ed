// Stand-in for Minecraft's net.minecraft.world.level.block.AbstractChestBlock (host stand-in, not the real class).
package net.minecraft.world.level.block;

public abstract class AbstractChestBlock extends Block {
    protected AbstractChestBlock(int rgb) { super(rgb); }
}
