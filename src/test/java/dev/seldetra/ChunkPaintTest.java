/*
 * Checks how chunk pixels are painted in MapData: a loaded chunk is painted from its real blocks
 * and marked RENDERED, and a chunk beyond that gets only the seed preview and is marked SCANNED. A
 * nearly empty chunk is skipped unless it was rendered before, and a preview never paints over a
 * rendered chunk. It also checks the tint order BlockColors.get uses for waterlogged, birch,
 * spruce and other leaves. Every test shares one world, which opens once with the player standing
 * in chunk (-18, -7).
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import host.Launcher;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J13: loaded chunks painted from their blocks, sprites from src/test/resources (sand: 2x2, leaves: grey 0x808080). */
class ChunkPaintTest {
    /**
     * Player of the shared world; the tests reach its server level and server through it.
     */
    static ServerPlayer sp;

    @BeforeAll
    static void open() throws Exception {
        // Position (-280, -100) sits in chunk (-18, -7) because floorDiv(-280, 16) is -18 and
        // floorDiv(-100, 16) is -7; the first test paints that chunk.
        sp = Launcher.openWorld(Game.boot(), "paint", 12345L, -280, -100);
    }

    /**
     * Reads the painted colour at block column (x, z) from the 512-block region image that holds
     * it.
     */
    static int px(int x, int z) {
        // floorDiv and floorMod keep negative columns correct: x = -288 gives region -1 and pixel
        // 224, where plain division and remainder would give region 0 and pixel -288.
        int p = MapData.get(Math.floorDiv(x, 512), Math.floorDiv(z, 512)).img.getPixelRGBA(Math.floorMod(x, 512), Math.floorMod(z, 512));
        // Swaps the lowest and the third byte and drops the top byte, so the value can be compared
        // directly with the 0xRRGGBB ints that BlockColors returns.
        return (p & 255) << 16 | (p & 0xFF00) | (p >> 16 & 255);
    }

    @Test
    void loadedChunksPaintedFromSpritesAndPreviewOnlyBeyond() {
        // Sand on top of the player's chunk's north-west column (row 0: flat hillshade 0.95).
        LevelChunk c = sp.serverLevel().getChunk(-18, -7, ChunkStatus.FULL, true);
        // Block (-288, -112) is local column (0, 0) of chunk (-18, -7), which is why the heightmap
        // is read at 0, 0; the sand goes one block above the surface so it becomes the top block.
        c.setBlockState(new BlockPos(-288, c.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0) + 1, -112), Blocks.SAND.defaultBlockState(), false);
        // Forty client ticks give the scan time to pick up and repaint the changed chunk.
        Launcher.ticks(Minecraft.getInstance(), 40);
        assertEquals(MapData.RENDERED, MapData.flag(-18, -7));
        // Chunk z = -17 lies ten chunks north of the player, outside the loaded area, so only the
        // seed preview has reached it.
        assertEquals(MapData.SCANNED, MapData.flag(-18, -17));
        // (200,100,40) x2 at alpha 255 + (100,50,20) at 128 = 0xB35923; the alpha-15 blue pixel is skipped.
        assertEquals(BlockColors.scale(BlockColors.scale(0xB35923, 1.1f), 0.95f), px(-288, -112));
    }

    @Test
    void mostlyHiddenChunkSkippedUnlessRenderedAndPreviewNeverOverRendered() {
        LevelChunk c = sp.server.getLevel(Level.END).getChunk(300, 3, ChunkStatus.FULL, true); // empty void
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The loop fills 208 of the chunk's 256 columns (rows z 48..60). At i == 207 only 207 are
        // filled and 49 are hidden, so the chunk is still refused; after the last one 48 are
        // hidden and it is accepted, which puts the limit between 48 and 49.
        for (int i = 0; i < 208; i++) {
            if (i == 207) {
                MapData.putRealChunk(c); // 49 hidden columns
                assertEquals(MapData.NONE, MapData.flag(300, 3));
            }
            // Chunk (300, 3) starts at block x 4800, z 48; i % 16 walks x across a row and i / 16
            // picks the row.
            c.setBlockState(p.set(4800 + i % 16, 50, 48 + i / 16), Blocks.END_STONE.defaultBlockState(), false);
        }
        MapData.putRealChunk(c); // 48 hidden
        assertEquals(MapData.RENDERED, MapData.flag(300, 3));
        int stone = px(4800, 48);
        // One column turns to sand and another is cleared. That brings the hidden count back to
        // 49, yet the chunk is repainted because it is already RENDERED.
        c.setBlockState(p.set(4800, 50, 48), Blocks.SAND.defaultBlockState(), false);
        c.setBlockState(p.set(4815, 50, 60), Blocks.AIR.defaultBlockState(), false);
        MapData.putRealChunk(c); // 49 hidden again, but already RENDERED
        int sand = px(4800, 48);
        assertNotEquals(stone, sand);
        // A gravel preview is written over the rendered chunk and must leave the sand pixel
        // unchanged.
        Sampler s = new Sampler();
        Arrays.fill(s.top, Blocks.GRAVEL.defaultBlockState());
        MapData.put(300, 3, s);
        assertEquals(sand, px(4800, 48));
        // The same preview on the never-rendered neighbour (301, 3) is accepted and marks that
        // chunk SCANNED.
        MapData.put(301, 3, s);
        assertEquals(MapData.SCANNED, MapData.flag(301, 3));
    }

    /**
     * Block whose default state carries water. It is registered by hand so that it can hold the
     * leaves tag while also being waterlogged.
     */
    static class Wet extends Block { // a waterlogged leaf block
        Holder.Reference<Block> h;
        Wet() { super(new MapColor(1), RenderShape.MODEL, Fluids.WATER.defaultFluidState(), false, true); }
        /**
         * Returns the holder set after registration, so the tags bound to it below are the ones
         * the block reports.
         */
        @Override public Holder.Reference<Block> builtInRegistryHolder() { return h; }
    }

    @Test
    void tintOrderWaterloggedThenBirchSpruceThenLeaves() {
        Wet w = new Wet();
        w.h = Registry.register(BuiltInRegistries.BLOCK, ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("wet_leaves")), w);
        w.h.bindTags(List.of(BlockTags.LEAVES));
        // Being waterlogged wins over being a leaf: the block takes the biome's water colour, not
        // a foliage tint.
        assertEquals(BlockColors.waterColor("plains"), BlockColors.get(w.defaultBlockState(), "plains"));
        // Birch and spruce use fixed colours, while other leaves use the biome foliage colour.
        // Each is multiplied onto the grey leaf sprite and then scaled by 1.35.
        int[][] leaves = {{0x80A755, Blocks.BIRCH_LEAVES.id()}, {0x619961, Blocks.SPRUCE_LEAVES.id()}, {BlockColors.foliage("plains"), Blocks.OAK_LEAVES.id()}};
        for (int[] l : leaves)
            assertEquals(BlockColors.scale(BlockColors.mul(0x808080, l[0]), 1.35f), BlockColors.get(Blocks.byId(l[1]).defaultBlockState(), "plains"));
    }
}
