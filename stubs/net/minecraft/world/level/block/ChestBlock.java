// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock (host stand-in, not the real class).
package net.minecraft.world.level.block;

public class ChestBlock extends AbstractChestBlock {
    public ChestBlock(int rgb) { super(rgb); }
}
