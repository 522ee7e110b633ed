// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (host stand-in, not the real class).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

/** One state per block: the block's default state. */
public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    /**
     * Gives false when the block has no registry holder.
     */
    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder() != null && block.builtInRegistryHolder().is(tag); }
    public boolean isAir() { return block.isAirBlock(); }
    public FluidState getFluidState() { return block.fluidState(); }
    public RenderShape getRenderShape() { return block.renderShape(); }
    /**
     * Ignores level and pos, giving the block's one default color.
     */
    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return block.defaultMapColor(); }
    public boolean blocksMotion() { return block.blocksMotion(); }
    @Override public String toString() { return "BlockState" + block; }
}
