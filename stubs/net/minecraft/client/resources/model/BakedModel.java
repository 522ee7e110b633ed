// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel (host stand-in, not the real class).
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A block model: the quads facing a side (side null = unculled quads). */
public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);
}
