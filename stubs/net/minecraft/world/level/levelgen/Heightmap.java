// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.tags.BlockTags;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block counts as the top of a column of this type. */
        public boolean isOpaque(BlockState s) {
            // Minecraft returns this test as a predicate from isOpaque() with no argument, and it
            // spots leaves by block class rather than by tag.
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> !s.isAir();
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> s.blocksMotion();
                case MOTION_BLOCKING -> s.blocksMotion() || !s.getFluidState().isEmpty();
                case MOTION_BLOCKING_NO_LEAVES -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !s.is(BlockTags.LEAVES);
            };
        }
    }
}
