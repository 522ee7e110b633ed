// Stand-in for Minecraft's net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private static final int LAVA_SEA = 31;
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override public int getSeaLevel() { return settings.value().seaLevel(); }
    @Override public int getMinY() { return settings.value().minY(); }
    @Override public int getGenDepth() { return settings.value().height(); }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState rs) {
        boolean floor = type == Heightmap.Types.OCEAN_FLOOR_WG || type == Heightmap.Types.OCEAN_FLOOR;
        // Heights come from RandomState's closed-form shapes, whereas Minecraft samples the
        // settings' noise router through a noise chunk.
        switch (rs.settings().shape()) {
            case OVERWORLD: {
                int s = rs.surfaceY(x, z);
                return (floor ? s : Math.max(s, getSeaLevel() - 1)) + 1;
            }
            case NETHER: {
                for (int y = Math.min(127, level.getMaxBuildHeight() - 1); y >= level.getMinBuildHeight(); y--) {
                    if (rs.netherDensity(x, y, z) > 0 || !floor && y <= LAVA_SEA) return y + 1;
                }
                return level.getMinBuildHeight();
            }
            default: {
                double i = rs.endIsland(x, z);
                return i > 0 ? rs.endTop(x, z, i) + 1 : level.getMinBuildHeight();
            }
        }
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState rs) {
        int min = level.getMinBuildHeight();
        BlockState[] col = new BlockState[level.getHeight()];
        BlockState air = Blocks.AIR.defaultBlockState();
        java.util.Arrays.fill(col, air);
        // Columns here hold only fixed bands of blocks, with no caves, aquifers or surface blocks,
        // unlike Minecraft's noise-filled columns.
        switch (rs.settings().shape()) {
            case OVERWORLD -> {
                int s = rs.surfaceY(x, z), sea = getSeaLevel();
                for (int y = min; y < min + col.length && y < Math.max(s + 1, sea); y++) {
                    col[y - min] = (y == min ? Blocks.BEDROCK : y <= s ? (y < 0 ? Blocks.DEEPSLATE : Blocks.STONE) : Blocks.WATER).defaultBlockState();
                }
            }
            case NETHER -> {
                for (int y = min; y < min + col.length && y <= 127; y++) {
                    BlockState b = y <= 0 || y == 127 ? Blocks.BEDROCK.defaultBlockState()
                            : rs.netherDensity(x, y, z) > 0 ? Blocks.NETHERRACK.defaultBlockState()
                            : y <= LAVA_SEA ? Blocks.LAVA.defaultBlockState() : air;
                    col[y - min] = b;
                }
            }
            case END -> {
                double i = rs.endIsland(x, z);
                if (i > 0) {
                    int top = rs.endTop(x, z, i), bottom = rs.endBottom(top, i);
                    for (int y = Math.max(min, bottom + 1); y <= top && y < min + col.length; y++) col[y - min] = Blocks.END_STONE.defaultBlockState();
                }
            }
        }
        return new NoiseColumn(min, col);
    }
}
