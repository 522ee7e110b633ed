package dev.seldetra;

import java.util.Collection;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Per-column surface sampling for one chunk: heights, biomes and surface blocks are taken on a
 * coarse grid and spread over the 16x16 columns, then Lost Cities and structures are painted over.
 */
final class Sampler {
    /**
     * Every per-column array holds 256 entries, indexed dz * 16 + dx inside the chunk.
     */
    final BlockState[] top = new BlockState[256];
    final int[] height = new int[256];
    final boolean[] water = new boolean[256];
    final ResourceKey<Biome>[] biome = new ResourceKey[256];
    final int[] floor = new int[256];

    /** Cached per RandomState; rebuilt when the generator's random state changes. */
    private static volatile RandomState fastRs;
    private static volatile FastHeight fastH;

    /**
     * Fill {@code out} for chunk (cx, cz), sampling every {@code step} blocks.
     *
     * <p>1) Floor heights come from {@link FastHeight} when available, else {@code getBaseHeight},
     * 2) biome via {@code getNoiseBiome} at the floor, 3) heights are interpolated bilinearly,
     * the rest taken from the nearest grid point, 4) Lost Cities and structures overwrite.
     */
    static void sample(Gen lvl, int cx, int cz, Sampler out, int step) {
        ChunkGenerator gen = lvl.gen;
        RandomState rs = lvl.randomState;
        int sea = gen.getSeaLevel();
        FastHeight fast = fastFor(lvl, gen, rs);
        // The grid includes the far edge (the next chunk's first column) so the last columns have
        // a point to interpolate toward. For example, step 4 gives n = 5 and 25 samples. Step must
        // be 1 to 16: above 16, n is 1 and n - 2 below goes negative.
        int n = 16 / step + 1;
        int[] heights = new int[n * n];
        BlockState[] surfaces = new BlockState[n * n];
        boolean[] wet = new boolean[n * n];
        BlockState[] leaves = new BlockState[n * n];
        int[] leafChance = new int[n * n];
        @SuppressWarnings("unchecked")
        ResourceKey<Biome>[] biomes = new ResourceKey[n * n];
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int x = (cx << 4) + i * step;
                int z = (cz << 4) + j * step;
                int floorY = fast != null
                        ? fast.surface(x, z)
                        : gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, lvl.heightAccessor, rs) - 1;
                // getNoiseBiome takes quarter-block coordinates, hence the >> 2 on every axis.
                Holder<Biome> b = gen.getBiomeSource().getNoiseBiome(x >> 2, floorY >> 2, z >> 2, rs.sampler());
                boolean underwater = floorY < sea;
                heights[j * n + i] = floorY;
                wet[j * n + i] = underwater;
                surfaces[j * n + i] = block(b, floorY, sea, underwater);
                biomes[j * n + i] = b.unwrapKey().orElse(Biomes.PLAINS);
                if (!underwater) {
                    Object[] t = trees(b);
                    if (t != null) {
                        leaves[j * n + i] = (BlockState) t[0];
                        leafChance[j * n + i] = (Integer) t[1];
                    }
                }
            }
        }
        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                // Clamping to n - 2 keeps i0 + 1 inside the grid. For example, step 4 and dx 15
                // give i0 3 and fx 0.75.
                int i0 = Math.min(dx / step, n - 2), j0 = Math.min(dz / step, n - 2);
                float fx = (float) (dx - i0 * step) / step, fz = (float) (dz - j0 * step) / step;
                // Bilinear: linear ramps between grid points follow real contours more closely
                // than a blocky fill.
                float upper = heights[j0 * n + i0] * (1f - fx) + heights[j0 * n + i0 + 1] * fx;
                float lower = heights[(j0 + 1) * n + i0] * (1f - fx) + heights[(j0 + 1) * n + i0 + 1] * fx;
                // These are the nearest grid point, rounding up at exactly half-way. Water, block
                // and biome come from it, so they are never blended.
                int ni = fx >= 0.5f ? i0 + 1 : i0, nj = fz >= 0.5f ? j0 + 1 : j0;
                int o = dz * 16 + dx;
                int ht = Math.round(upper * (1f - fz) + lower * fz);
                out.floor[o] = ht;
                out.water[o] = wet[nj * n + ni];
                // Water columns report sea level as their height, while floor keeps the depth.
                out.height[o] = out.water[o] ? sea : ht;
                out.top[o] = surfaces[nj * n + ni];
                out.biome[o] = biomes[nj * n + ni];
                // Decoration, deterministic per 4x4 world cell: leaves on the dry top of
                // tree biomes, like a canopy seen from above.
                BlockState leaf = leaves[nj * n + ni];
                if (leaf != null && !out.water[o]) {
                    int x = (cx << 4) + dx, z = (cz << 4) + dz;
                    // Hashing x >> 2 and z >> 2 gives all 16 columns of a 4x4 cell the same
                    // decision, and the same result on every resample.
                    int hash = (x >> 2) * 73856093 ^ (z >> 2) * 19349663;
                    hash = (hash ^ (hash >>> 13)) * 1274126177;
                    hash ^= hash >>> 16;
                    // The value is non-negative, so the modulo yields 0..99. A chance of 80
                    // therefore covers about 80 of every 100 cells.
                    if ((hash >>> 4 & 0x7FFFFFFF) % 100 < leafChance[nj * n + ni]) {
                        out.top[o] = leaf;
                        // hash >>> 12 & 3 is 0..3, so the canopy sits 5 to 8 blocks above the
                        // ground.
                        out.height[o] = ht + 5 + (hash >>> 12 & 3); // canopy 5 to 8 blocks above ground
                    }
                }
            }
        }
        // Structures are painted after Lost Cities, so they win where both cover a column.
        LostCitiesCompat.apply(lvl.level, cx, cz, out);
        paintStructures(out, cx, cz);
    }

    /**
     * Sampler for everything but the overworld. Ceiling dimensions scan a base column from near
     * the player's height up to the next air, then down to the first solid block, and colour it
     * by biome; other dimensions use the world-surface height as end stone, at a step of at most
     * 8. Columns without a solid block are left as holes.
     */
    static void sampleOther(Gen lvl, int cx, int cz, Sampler out, int stepIn, int startY) {
        ChunkGenerator gen = lvl.gen;
        RandomState rs = lvl.randomState;
        boolean ceil = lvl.ceiling;
        int minY = lvl.minY, maxY = lvl.maxY;
        // Non-ceiling dimensions never sample coarser than every 8 blocks.
        int step = ceil ? stepIn : Math.min(stepIn, 8);
        int n = 16 / step + 1;
        int[] h = new int[n * n];
        BlockState[] bs = new BlockState[n * n];
        @SuppressWarnings("unchecked")
        ResourceKey<Biome>[] bk = new ResourceKey[n * n];
        for (int j = 0; j < n; j++) for (int i = 0; i < n; i++) {
            int x = (cx << 4) + i * step, z = (cz << 4) + j * step, k = j * n + i;
            int y; BlockState surface = null;
            if (ceil) {
                NoiseColumn column = gen.getBaseColumn(x, z, lvl.heightAccessor, rs);
                // Start at the player's height, kept below y=120 and the roof, climb through
                // solid blocks to the next air (at most 60), then drop to the first solid below.
                y = Math.max(minY + 2, Math.min(Math.min(maxY - 3, 120), startY));
                // The loop body is empty on purpose. It stops at air, after 60 steps, or 2 below
                // maxY.
                for (int up = 0; up < 60 && y < maxY - 2 && !column.getBlock(y).isAir(); y++, up++) ;
                // If the drop reaches minY, the column has no solid block and surface stays null.
                for (; y > minY && column.getBlock(y).isAir(); y--) ;
                if (y > minY) surface = column.getBlock(y);
            } else {
                int top = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, lvl.heightAccessor, rs);
                y = top - 1;
                // A surface height at or below minY + 1 counts as empty and becomes a hole.
                if (top > minY + 1) surface = Blocks.END_STONE.defaultBlockState();
            }
            Holder<Biome> b = gen.getBiomeSource().getNoiseBiome(
                x >> 2, Math.max(y, minY) >> 2, z >> 2, rs.sampler());
            bk[k] = b.unwrapKey().orElse(Biomes.PLAINS);
            h[k] = y;
            // Fluid tops (lava seas) stay as they are; solid ceiling-dimension tops get the
            // biome's surface block. null marks a column with no solid block.
            if (surface != null && ceil && surface.getFluidState().isEmpty()) surface = netherSurface(b);
            bs[k] = surface;
        }
        for (int dz = 0; dz < 16; dz++) for (int dx = 0; dx < 16; dx++) {
            int i0 = Math.min(dx / step, n - 2), j0 = Math.min(dz / step, n - 2);
            float fx = (float) (dx - i0 * step) / step, fz = (float) (dz - j0 * step) / step;
            int ni = fx >= 0.5f ? i0 + 1 : i0, nj = fz >= 0.5f ? j0 + 1 : j0, o = dz * 16 + dx;
            int nearest = nj * n + ni;
            if (bs[nearest] == null) { // nearest grid point has no solid block: a hole
                out.top[o] = null;
                // Integer.MIN_VALUE is the hole marker for height.
                out.height[o] = Integer.MIN_VALUE;
                continue;
            }
            int idx00 = j0 * n + i0, idx01 = idx00 + 1, idx10 = idx00 + n, idx11 = idx10 + 1;
            int ht = h[nearest];
            // Heights are interpolated only when all four corners are solid. Otherwise the nearest
            // height is used, so a hole corner cannot drag the surface toward minY.
            if (bs[idx00] != null && bs[idx01] != null && bs[idx10] != null && bs[idx11] != null) {
                float upper = h[idx00] * (1f - fx) + h[idx01] * fx;
                float lower = h[idx10] * (1f - fx) + h[idx11] * fx;
                ht = Math.round(upper * (1f - fz) + lower * fz);
            }
            out.top[o] = bs[nearest];
            out.height[o] = ht;
            out.floor[o] = ht;
            out.water[o] = false;
            out.biome[o] = bk[nearest];
        }
        paintStructures(out, cx, cz);
    }

    private static BlockState netherSurface(Holder<Biome> b) {
        if (b.is(Biomes.CRIMSON_FOREST)) return Blocks.CRIMSON_NYLIUM.defaultBlockState();
        if (b.is(Biomes.WARPED_FOREST)) return Blocks.WARPED_NYLIUM.defaultBlockState();
        if (b.is(Biomes.SOUL_SAND_VALLEY)) return Blocks.SOUL_SOIL.defaultBlockState();
        if (b.is(Biomes.BASALT_DELTAS)) return Blocks.BLACKSTONE.defaultBlockState();
        return Blocks.NETHERRACK.defaultBlockState();
    }

    /**
     * Returns {leaf state, chance in percent}, or null for biomes drawn without a canopy.
     */
    private static Object[] trees(Holder<Biome> b) {
        if (b.is(Biomes.DARK_FOREST)) return new Object[]{Blocks.DARK_OAK_LEAVES.defaultBlockState(), 80};
        if (b.is(Biomes.BIRCH_FOREST) || b.is(Biomes.OLD_GROWTH_BIRCH_FOREST)) return new Object[]{Blocks.BIRCH_LEAVES.defaultBlockState(), 50};
        if (b.is(Biomes.FOREST) || b.is(Biomes.FLOWER_FOREST)) return new Object[]{Blocks.OAK_LEAVES.defaultBlockState(), 45};
        if (b.is(Biomes.JUNGLE) || b.is(Biomes.BAMBOO_JUNGLE)) return new Object[]{Blocks.JUNGLE_LEAVES.defaultBlockState(), 75};
        if (b.is(Biomes.SPARSE_JUNGLE)) return new Object[]{Blocks.JUNGLE_LEAVES.defaultBlockState(), 30};
        if (b.is(Biomes.TAIGA) || b.is(Biomes.SNOWY_TAIGA) || b.is(Biomes.OLD_GROWTH_PINE_TAIGA)
            || b.is(Biomes.OLD_GROWTH_SPRUCE_TAIGA) || b.is(Biomes.WINDSWEPT_FOREST)) return new Object[]{Blocks.SPRUCE_LEAVES.defaultBlockState(), 40};
        if (b.is(Biomes.GROVE)) return new Object[]{Blocks.SPRUCE_LEAVES.defaultBlockState(), 25};
        if (b.is(Biomes.SAVANNA) || b.is(Biomes.SAVANNA_PLATEAU) || b.is(Biomes.WINDSWEPT_SAVANNA)) return new Object[]{Blocks.ACACIA_LEAVES.defaultBlockState(), 8};
        if (b.is(Biomes.SWAMP)) return new Object[]{Blocks.OAK_LEAVES.defaultBlockState(), 20};
        if (b.is(Biomes.MANGROVE_SWAMP)) return new Object[]{Blocks.MANGROVE_LEAVES.defaultBlockState(), 40};
        if (b.is(Biomes.CHERRY_GROVE)) return new Object[]{Blocks.CHERRY_LEAVES.defaultBlockState(), 30};
        if (b.is(Biomes.PLAINS) || b.is(Biomes.SUNFLOWER_PLAINS) || b.is(Biomes.MEADOW)) return new Object[]{Blocks.OAK_LEAVES.defaultBlockState(), 1};
        return null;
    }

    /** Structure blocks overwrite terrain; parts buried more than 3 blocks deep are skipped. */
    static void paintStructures(Sampler out, int cx, int cz) {
        // With structures disabled, or nothing at this chunk, there is nothing to paint.
        Collection<Structures.Painted> list = Structures.enabled ? Structures.at(cx, cz) : null;
        if (list == null) return;
        for (Structures.Painted p : list) {
            // Structure bounds are clipped to this chunk's 16x16 block range.
            for (int z = Math.max(p.minZ(), cz << 4); z <= Math.min(p.maxZ(), (cz << 4) + 15); z++) {
                for (int x = Math.max(p.minX(), cx << 4); x <= Math.min(p.maxX(), (cx << 4) + 15); x++) {
                    // x & 15 and z & 15 give the in-chunk position, also for negative coordinates.
                    int o = (z & 15) * 16 + (x & 15), ground = out.height[o];
                    // For example, with ground 70, a topY of 66 is skipped and 67 is drawn.
                    if (p.topY() < (long) ground - 3) continue; // buried in terrain (a hole's MIN_VALUE buries nothing)
                    out.top[o] = p.state();
                    // Painting never lowers a column below its terrain height.
                    out.height[o] = Math.max(ground, p.topY());
                    out.water[o] = false; // structures are drawn as dry land
                }
            }
        }
    }

    /** Lazily (re)build for this random state; the fast path is only used for noise-based generators. */
    private static FastHeight fastFor(Gen lvl, ChunkGenerator gen, RandomState rs) {
        if (!(gen instanceof NoiseBasedChunkGenerator)) return null;
        // Double-checked so only one thread builds, and the common case takes no lock. fastH is
        // written before the volatile fastRs.
        if (fastRs != rs) synchronized (Sampler.class) {
            if (fastRs != rs) {
                try { fastH = FastHeight.of(rs, lvl.minY, lvl.maxY); }
                catch (Throwable t) { SeldeTra.LOG.warn("FastHeight unavailable, using getBaseHeight", t); fastH = null; }
                fastRs = rs;
            }
        }
        return fastH;
    }

    private static BlockState block(Holder<Biome> b, int y, int sea, boolean underwater) {
        // Desert and beach sand is checked before the underwater rule, so it applies both above
        // and below sea level.
        if (b.is(Biomes.DESERT) || b.is(BiomeTags.IS_BEACH)) return Blocks.SAND.defaultBlockState();
        // For example, with sea 63, y 42 is gravel and y 43 is sand, unless the biome is deep
        // ocean.
        if (underwater) return b.is(BiomeTags.IS_DEEP_OCEAN) || y < sea - 20
            ? Blocks.GRAVEL.defaultBlockState() : Blocks.SAND.defaultBlockState();
        if (b.is(BiomeTags.IS_BADLANDS)) return Blocks.RED_SAND.defaultBlockState();
        if (b.is(Biomes.SNOWY_PLAINS) || b.is(Biomes.SNOWY_TAIGA) || b.is(Biomes.FROZEN_PEAKS)
            || b.is(Biomes.SNOWY_SLOPES) || b.is(Biomes.GROVE) || b.is(Biomes.ICE_SPIKES)) return Blocks.SNOW_BLOCK.defaultBlockState();
        if (b.is(Biomes.MUSHROOM_FIELDS)) return Blocks.MYCELIUM.defaultBlockState();
        // Mountain biomes above y 110 show bare stone instead of grass.
        if (b.is(BiomeTags.IS_MOUNTAIN) && y > 110) return Blocks.STONE.defaultBlockState();
        if (b.is(Biomes.STONY_SHORE) || b.is(Biomes.STONY_PEAKS)) return Blocks.STONE.defaultBlockState();
        return Blocks.GRASS_BLOCK.defaultBlockState();
    }
}
