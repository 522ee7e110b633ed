// Stand-in for Minecraft's net.minecraft.world.entity.Entity (host stand-in, not the real class).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/**
 * pick samples the view ray every 0.05 blocks and reports the first sample inside any non-air
 * block. The hit always has face UP and sits at that sample point rather than the exact face
 * crossing, unlike Minecraft, which clips block shapes exactly. getEyePosition ignores the partial
 * tick, where Minecraft interpolates between the previous and current position.
 */
public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    protected float width = 0.6f, height = 1.8f;
    private boolean removed, glowing;

    public Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public void setLevel(Level l) { level = l; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockY() { return (int) Math.floor(y); }
    public void setPos(double nx, double ny, double nz) { x = nx; y = ny; z = nz; }
    public ChunkPos chunkPosition() { return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { yRot = v; }
    public void setXRot(float v) { xRot = v; }
    public float getBbHeight() { return height; }
    public float getEyeHeight() { return height * 0.85f; }
    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    public void setGlowingTag(boolean g) { glowing = g; }
    public boolean hasGlowingTag() { return glowing; }
    public String getScoreboardName() { return uuid.toString(); }
    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public float distanceTo(Entity o) {
        double a = o.x - x, b = o.y - y, c = o.z - z;
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    public Vec3 getEyePosition(float partial) { return new Vec3(x, y + getEyeHeight(), z); }

    /** Yaw 0 looks toward +Z, yaw 90 toward -X; positive pitch looks down. */
    public Vec3 getViewVector(float partial) {
        double p = Math.toRadians(xRot), w = Math.toRadians(yRot);
        return new Vec3(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** Marches the view ray through the level until a solid, non-fluid block. */
    public HitResult pick(double reach, float partial, boolean fluids) {
        Vec3 eye = getEyePosition(partial), look = getViewVector(partial);
        BlockPos last = null;
        for (double d = 0; d <= reach; d += 0.05) {
            Vec3 p = eye.add(look.scale(d));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (bp.equals(last)) continue;
            last = bp;
            BlockState s = level.getBlockState(bp);
            if (!s.isAir() && (fluids || s.getFluidState().isEmpty())) return new BlockHitResult(p, Direction.UP, bp, false);
        }
        Vec3 end = eye.add(look.scale(reach));
        return new BlockHitResult(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z), true);
    }
}
