// Stand-in for Minecraft's net.minecraft.world.level.block.Block (host stand-in, not the real class).
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Block {
    final MapColor mapColor;
    final RenderShape shape;
    final FluidState fluid;
    final boolean air, blocksMotion;
    int id = -1;
    Holder.Reference<Block> holder;
    private final BlockState defaultState;

    /** air: counts as air; blocksMotion: solid for movement and heightmaps. */
    public Block(MapColor color, RenderShape shape, FluidState fluid, boolean air, boolean blocksMotion) {
        this.mapColor = color;
        this.shape = shape;
        this.fluid = fluid == null ? Fluids.EMPTY.defaultFluidState() : fluid;
        this.air = air;
        this.blocksMotion = blocksMotion;
        // Each block has a single state here, unlike Minecraft, which has one state per
        // combination of property values.
        this.defaultState = new BlockState(this);
    }

    public Block(int rgb) { this(new MapColor(rgb), RenderShape.MODEL, null, false, true); }

    public final BlockState defaultBlockState() { return defaultState; }
    public Holder.Reference<Block> builtInRegistryHolder() { return holder; }
    public MapColor defaultMapColor() { return mapColor; }
    public RenderShape renderShape() { return shape; }
    public FluidState fluidState() { return fluid; }
    public boolean isAirBlock() { return air; }
    public boolean blocksMotion() { return blocksMotion; }
    /** Index in registration order (used for compact chunk storage). */
    public int id() { return id; }
    @Override public String toString() { return "Block{" + (holder == null ? "?" : holder.key().location()) + "}"; }
}
