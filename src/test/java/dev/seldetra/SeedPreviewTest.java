/*
 * Exercises the seed preview, which paints map regions from the world seed's generator beyond what
 * the client has loaded. One test opens two worlds with different seeds and compares a pixel hash
 * of the same area. It then teleports to the nether and the end, checking that each dimension
 * paints into its own map and that the overworld regions were saved on leaving. The other test
 * compares FastHeight's quick surface estimate with the full generator on a coarse grid.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

/** J10: the seed preview paints the overworld, the nether and the end around the player. */
class SeedPreviewTest {
    /**
     * Ticks at least three times, then keeps ticking until the scanner queue is empty and
     * structures are ready, for at most 1500 passes of 10 ms.
     */
    static void settle(Minecraft mc) throws Exception {
        for (int i = 0; i < 1500 && (i < 3 || Scanner.pending() > 0 || !Structures.ready); i++) { mc.tick(); Thread.sleep(10); }
        mc.tick();
    }

    /**
     * Maps a block to its 512-block region and the pixel inside it, so x = -240 gives region -1
     * and pixel 272. A region that is not loaded reads as 0.
     */
    static int px(int x, int z) {
        MapData.Region r = MapData.get(Math.floorDiv(x, 512), Math.floorDiv(z, 512));
        return r == null ? 0 : r.img.getPixelRGBA(Math.floorMod(x, 512), Math.floorMod(z, 512));
    }

    /** Pixels of chunks 10..14 east of chunk -25,-25: beyond render distance, inside radius 16. */
    static long hash() {
        long h = 0;
        for (int x = -240; x < -160; x++) for (int z = -420; z < -380; z++) h = h * 31 + px(x, z);
        return h;
    }

    @Test
    void previewPaintsEachDimensionAndSavesTheOneLeft() throws Exception {
        Minecraft mc = Game.boot();
        Scanner.radius = 16;
        Launcher.openWorld(mc, "seedA", 12345L, -400, -400);
        settle(mc);
        // The player stands in chunk -25,-25. Chunk 14 east of it lies inside radius 16, and chunk
        // 17 east lies outside it.
        assertEquals(MapData.SCANNED, MapData.flag(-25 + 14, -25));
        assertEquals(MapData.NONE, MapData.flag(-25 + 17, -25));
        long a = hash();
        mc.disconnect();
        ServerPlayer sp = Launcher.openWorld(mc, "seedB", 42L, -400, -400);
        settle(mc);
        assertNotEquals(a, hash());

        Path ow = MapStore.dir();
        sp.teleportTo(mc.getSingleplayerServer().getLevel(Level.NETHER), 3000, 70, 3000, 0, 0);
        settle(mc);
        assertEquals("minecraft_the_nether", MapStore.dim);
        assertTrue(Files.exists(ow.resolve("r.-1.-1.png")));
        assertFalse(Files.exists(ow.resolve("r.5.5.png")), "nether chunks saved into the overworld map");
        // Block 3000 is in chunk 187, so this checks a chunk 12 east of the player on the nether
        // map.
        assertEquals(MapData.SCANNED, MapData.flag(187 + 12, 187));
        assertNotEquals(0, px(3200, 3000) >>> 24);

        sp.teleportTo(mc.getSingleplayerServer().getLevel(Level.END), -200, 70, 0, 0, 0);
        settle(mc);
        assertNotEquals(0, px(40, 0) >>> 24);            // main island, sampled
        assertEquals(MapData.SCANNED, MapData.flag(-25, 0));
        assertEquals(0, px(-400, 0) >>> 24);              // open void: a hole
    }

    @Test
    void fastHeightAgreesWithBaseHeight() throws Exception {
        Game.boot();
        Gen g = Gen.of(new MinecraftServer(Game.dir.resolve("fh"), 777L).overworld());
        FastHeight f = FastHeight.of(g.randomState, g.minY, g.maxY);
        // Samples 83 columns by 90 rows over ±4000 blocks, about 7,470 points. getBaseHeight gives
        // the first y above the surface, which is why one is subtracted. The estimate may differ
        // by up to 2.
        for (int x = -4000; x < 4000; x += 97) for (int z = -4000; z < 4000; z += 89)
            assertEquals(g.gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, g.heightAccessor, g.randomState) - 1,
                    f.surface(x, z), 2);
    }
}
