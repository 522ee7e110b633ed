// Stand-in for Minecraft's net.minecraft.world.level.Level (host stand-in, not the real class).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

/** A dimension: its type, its chunks (from the subclass) and its entities. */
public abstract class Level implements LevelHeightAccessor, BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType type, RegistryAccess access) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.registryAccess = access;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }
    @Override public int getMinBuildHeight() { return dimensionType.minY(); }
    @Override public int getHeight() { return dimensionType.height(); }

    /** The chunk, or null when it is not loaded and load is false. */
    public abstract LevelChunk getChunk(int cx, int cz, ChunkStatus status, boolean load);

    @Override
    public BlockState getBlockState(BlockPos p) {
        // Outside the build range this gives plain air where Minecraft gives void air, and an
        // unloaded chunk also reads as air because load is false, where Minecraft would load the
        // chunk.
        if (p.getY() < getMinBuildHeight() || p.getY() >= getMaxBuildHeight()) return Blocks.AIR.defaultBlockState();
        LevelChunk c = getChunk(p.getX() >> 4, p.getZ() >> 4, ChunkStatus.FULL, false);
        return c == null ? Blocks.AIR.defaultBlockState() : c.getBlockState(p);
    }

    /** The first free Y above the column's top block of that heightmap type. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // This always loads the chunk, while Minecraft returns the minimum build height for a
        // chunk that is not loaded.
        return getChunk(x >> 4, z >> 4, ChunkStatus.FULL, true).getHeight(type, x & 15, z & 15) + 1;
    }

    public abstract List<? extends Player> players();

    /** Entities other than players. */
    public List<Entity> entities() { return entities; }

    public void addFreshEntity(Entity e) { entities.add(e); }

    public Entity getEntity(int id) {
        for (Entity e : entities()) if (e.getId() == id) return e;
        for (Player p : players()) if (p.getId() == id) return p;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        for (Player e : players()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
}
