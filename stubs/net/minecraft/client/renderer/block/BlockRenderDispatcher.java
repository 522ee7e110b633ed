// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher (host stand-in, not the real class).
package net.minecraft.client.renderer.block;

/** Holds the block model shaper. */
public class BlockRenderDispatcher {
    private final BlockModelShaper shaper = new BlockModelShaper();

    public BlockRenderDispatcher() {}

    public BlockModelShaper getBlockModelShaper() { return shaper; }
}
