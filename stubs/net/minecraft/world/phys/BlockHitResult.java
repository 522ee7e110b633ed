// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (host stand-in, not the real class).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    /**
     * The fourth argument means miss here; Minecraft's public constructor takes inside.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss) {
        super(location, miss ? Type.MISS : Type.BLOCK);
        this.pos = pos;
    }

    public BlockPos getBlockPos() { return pos; }
}
