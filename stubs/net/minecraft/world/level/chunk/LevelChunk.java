// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk (host stand-in, not the real class).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

/** A 16-wide column of blocks built from a generator; blocks are stored as block ids per 16-high section. */
public class LevelChunk implements BlockGetter, LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY, height;
    private final short[][] sections;
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[16];

    /**
     * Minecraft fills a chunk through its generation steps. This stub builds all its blocks here
     * instead: base columns, a few fixed surface choices and trees, with none of Minecraft's
     * surface rules or features.
     */
    public LevelChunk(Level level, ChunkPos pos, ChunkGenerator gen, RandomState rs) {
        this.pos = pos;
        this.minY = level != null ? level.getMinBuildHeight() : gen.getMinY();
        this.height = level != null ? level.getHeight() : gen.getGenDepth();
        this.sections = new short[(height + 15) >> 4][];
        LevelHeightAccessor range = LevelHeightAccessor.create(minY, height);
        NoiseGeneratorSettings.Shape shape = rs.settings().shape();
        int x0 = pos.getMinBlockX(), z0 = pos.getMinBlockZ();
        for (int q = 0; q < 16; q++) {
            int qx = (x0 >> 2) + (q & 3), qz = (z0 >> 2) + (q >> 2);
            int y = gen.getBaseHeight(qx << 2, qz << 2, Heightmap.Types.OCEAN_FLOOR_WG, range, rs) - 1;
            biomes[q] = gen.getBiomeSource().getNoiseBiome(qx, Math.max(y, minY) >> 2, qz, rs.sampler());
        }
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int lz = 0; lz < 16; lz++) for (int lx = 0; lx < 16; lx++) {
            NoiseColumn col = gen.getBaseColumn(x0 + lx, z0 + lz, range, rs);
            for (int y = minY; y < minY + height; y++) {
                BlockState s = col.getBlock(y);
                if (!s.isAir()) set(lx, y, lz, s.getBlock());
            }
            Holder<Biome> b = biomes[(lz >> 2) * 4 + (lx >> 2)];
            if (shape == NoiseGeneratorSettings.Shape.OVERWORLD) surface(lx, lz, b, gen.getSeaLevel());
            else if (shape == NoiseGeneratorSettings.Shape.NETHER) netherSurface(lx, lz, b);
        }
        if (shape == NoiseGeneratorSettings.Shape.OVERWORLD) trees(gen.getSeaLevel());
    }

    private void surface(int lx, int lz, Holder<Biome> b, int sea) {
        int s = getHeight(Heightmap.Types.OCEAN_FLOOR, lx, lz);
        if (s <= minY) return;
        boolean wet = s < sea - 1;
        Block top, fill = Blocks.DIRT;
        if (b.is(Biomes.DESERT) || b.is(BiomeTags.IS_BEACH)) { top = Blocks.SAND; fill = Blocks.SANDSTONE; }
        else if (wet) top = fill = b.is(BiomeTags.IS_DEEP_OCEAN) || s < sea - 20 ? Blocks.GRAVEL : Blocks.SAND;
        else if (b.is(BiomeTags.IS_BADLANDS)) { top = Blocks.RED_SAND; fill = Blocks.TERRACOTTA; }
        else if (b.is(Biomes.SNOWY_PLAINS) || b.is(Biomes.SNOWY_TAIGA) || b.is(Biomes.FROZEN_PEAKS) || b.is(Biomes.SNOWY_SLOPES)
                || b.is(Biomes.GROVE) || b.is(Biomes.ICE_SPIKES)) top = Blocks.SNOW_BLOCK;
        else if (b.is(Biomes.MUSHROOM_FIELDS)) top = Blocks.MYCELIUM;
        else if (b.is(BiomeTags.IS_MOUNTAIN) && s > 110 || b.is(Biomes.STONY_SHORE) || b.is(Biomes.STONY_PEAKS)) top = fill = Blocks.STONE;
        else top = Blocks.GRASS_BLOCK;
        set(lx, s, lz, top);
        for (int d = 1; d <= 3 && s - d > minY; d++) set(lx, s - d, lz, fill);
        if (wet && (b.is(Biomes.FROZEN_OCEAN) || b.is(Biomes.DEEP_FROZEN_OCEAN))) set(lx, sea - 1, lz, Blocks.ICE);
    }

    private void netherSurface(int lx, int lz, Holder<Biome> b) {
        Block top = b.is(Biomes.CRIMSON_FOREST) ? Blocks.CRIMSON_NYLIUM : b.is(Biomes.WARPED_FOREST) ? Blocks.WARPED_NYLIUM
                : b.is(Biomes.SOUL_SAND_VALLEY) ? Blocks.SOUL_SAND : b.is(Biomes.BASALT_DELTAS) ? Blocks.BASALT : null;
        if (top == null) return;
        for (int y = minY + height - 2; y > minY; y--) {
            if (get(lx, y, lz) == Blocks.NETHERRACK && get(lx, y + 1, lz).isAirBlock()) set(lx, y, lz, top);
        }
    }

    /** A few trees per chunk in wooded biomes, kept inside the chunk. */
    private void trees(int sea) {
        for (int lz = 2; lz < 14; lz++) for (int lx = 2; lx < 14; lx++) {
            Holder<Biome> b = biomes[(lz >> 2) * 4 + (lx >> 2)];
            Block leaves = leaves(b);
            if (leaves == null) continue;
            int wx = pos.getMinBlockX() + lx, wz = pos.getMinBlockZ() + lz;
            int h = wx * 73856093 ^ wz * 19349663;
            h = (h ^ (h >>> 13)) * 1274126177;
            h ^= h >>> 16;
            if ((h & 0x7FFFFFFF) % 1000 >= chance(b)) continue;
            int s = getHeight(Heightmap.Types.MOTION_BLOCKING, lx, lz);
            Block ground = get(lx, s, lz);
            if (s < sea || ground != Blocks.GRASS_BLOCK && ground != Blocks.SNOW_BLOCK && ground != Blocks.DIRT) continue;
            Block log = log(leaves);
            int t = s + 4 + (h >>> 20 & 1);
            for (int y = t - 2; y <= t + 1; y++) {
                int r = y >= t ? 1 : 2;
                for (int dz = -r; dz <= r; dz++) for (int dx = -r; dx <= r; dx++) {
                    if (Math.abs(dx) == r && Math.abs(dz) == r && (r == 2 || y == t + 1)) continue;
                    if (get(lx + dx, y, lz + dz).isAirBlock()) set(lx + dx, y, lz + dz, leaves);
                }
            }
            for (int y = s + 1; y <= t; y++) set(lx, y, lz, log);
        }
    }

    private static Block leaves(Holder<Biome> b) {
        if (b.is(Biomes.DARK_FOREST)) return Blocks.DARK_OAK_LEAVES;
        if (b.is(Biomes.BIRCH_FOREST) || b.is(Biomes.OLD_GROWTH_BIRCH_FOREST)) return Blocks.BIRCH_LEAVES;
        if (b.is(Biomes.FOREST) || b.is(Biomes.FLOWER_FOREST) || b.is(Biomes.SWAMP) || b.is(Biomes.PLAINS)) return Blocks.OAK_LEAVES;
        if (b.is(Biomes.JUNGLE) || b.is(Biomes.SPARSE_JUNGLE) || b.is(Biomes.BAMBOO_JUNGLE)) return Blocks.JUNGLE_LEAVES;
        if (b.is(Biomes.TAIGA) || b.is(Biomes.SNOWY_TAIGA) || b.is(Biomes.OLD_GROWTH_PINE_TAIGA) || b.is(Biomes.OLD_GROWTH_SPRUCE_TAIGA)
                || b.is(Biomes.WINDSWEPT_FOREST) || b.is(Biomes.GROVE)) return Blocks.SPRUCE_LEAVES;
        if (b.is(Biomes.SAVANNA) || b.is(Biomes.SAVANNA_PLATEAU)) return Blocks.ACACIA_LEAVES;
        if (b.is(Biomes.MANGROVE_SWAMP)) return Blocks.MANGROVE_LEAVES;
        if (b.is(Biomes.CHERRY_GROVE)) return Blocks.CHERRY_LEAVES;
        return null;
    }

    /** Trees per 1000 columns. */
    private static int chance(Holder<Biome> b) {
        if (b.is(Biomes.DARK_FOREST) || b.is(Biomes.JUNGLE) || b.is(Biomes.BAMBOO_JUNGLE)) return 40;
        if (b.is(Biomes.PLAINS)) return 1;
        if (b.is(Biomes.SAVANNA) || b.is(Biomes.SAVANNA_PLATEAU) || b.is(Biomes.SWAMP)) return 5;
        return 20;
    }

    private static Block log(Block leaves) {
        if (leaves == Blocks.SPRUCE_LEAVES) return Blocks.SPRUCE_LOG;
        if (leaves == Blocks.BIRCH_LEAVES) return Blocks.BIRCH_LOG;
        if (leaves == Blocks.JUNGLE_LEAVES) return Blocks.JUNGLE_LOG;
        if (leaves == Blocks.ACACIA_LEAVES) return Blocks.ACACIA_LOG;
        if (leaves == Blocks.DARK_OAK_LEAVES) return Blocks.DARK_OAK_LOG;
        if (leaves == Blocks.MANGROVE_LEAVES) return Blocks.MANGROVE_LOG;
        if (leaves == Blocks.CHERRY_LEAVES) return Blocks.CHERRY_LOG;
        return Blocks.OAK_LOG;
    }

    private Block get(int lx, int y, int lz) {
        int i = y - minY;
        if (i < 0 || i >= height || lx < 0 || lx > 15 || lz < 0 || lz > 15) return Blocks.AIR;
        short[] s = sections[i >> 4];
        return s == null ? Blocks.AIR : Blocks.byId(s[(i & 15) << 8 | lz << 4 | lx]);
    }

    private void set(int lx, int y, int lz, Block b) {
        int i = y - minY;
        if (i < 0 || i >= height || lx < 0 || lx > 15 || lz < 0 || lz > 15) return;
        short[] s = sections[i >> 4];
        if (s == null) {
            if (b.isAirBlock() && b == Blocks.AIR) return;
            s = sections[i >> 4] = new short[4096];
            java.util.Arrays.fill(s, (short) Blocks.AIR.id());
        }
        s[(i & 15) << 8 | lz << 4 | lx] = (short) b.id();
    }

    public ChunkPos getPos() { return pos; }
    @Override public int getMinBuildHeight() { return minY; }
    @Override public int getHeight() { return height; }

    /** World block coordinates; air outside the height range. */
    @Override public BlockState getBlockState(BlockPos p) { return get(p.getX() & 15, p.getY(), p.getZ() & 15).defaultBlockState(); }

    /** Sets a block; returns the previous state. */
    public BlockState setBlockState(BlockPos p, BlockState state, boolean moved) {
        // Always returns the previous state, even when it equals the new one, whereas Minecraft
        // returns null in that case.
        Block old = get(p.getX() & 15, p.getY(), p.getZ() & 15);
        set(p.getX() & 15, p.getY(), p.getZ() & 15, state.getBlock());
        return old.defaultBlockState();
    }

    /** Y of the highest block in the local column matching the type, or minBuildHeight - 1 if none. */
    public int getHeight(Heightmap.Types type, int lx, int lz) {
        // Scans the stored blocks on every call instead of reading a kept heightmap as Minecraft
        // does.
        for (int sec = sections.length - 1; sec >= 0; sec--) {
            if (sections[sec] == null) continue;
            for (int y = Math.min(minY + height - 1, minY + sec * 16 + 15); y >= minY; y--) {
                if (type.isOpaque(get(lx, y, lz).defaultBlockState())) return y;
            }
            break;
        }
        return minY - 1;
    }

    /** The biome at local quart coordinates (0..3 across the chunk; qy is ignored). */
    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz) { return biomes[(qz & 3) * 4 + (qx & 3)]; }
}
