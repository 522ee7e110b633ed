/*
 * Checks that the Lost Cities compatibility layer paints city buildings, roads, parks, squares,
 * highways and tunnels into a Sampler. It also checks that the map draws rail chunks, that highway
 * gaps are filled only in the right case, and that railBits gives the expected value for each rail
 * type. Both tests share one booted client and one world opened with seed 12345, set up lazily by
 * open, and read per-chunk ChunkInfo through inf. find picks a chunk by a predicate over it and
 * its west and east neighbours, paint renders that chunk into a fresh Sampler, and is reads single
 * top-block cells from the result.
 */
package dev.seldetra;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;
import java.util.function.Predicate;
import mcjty.lostcities.LostCities;
import mcjty.lostcities.worldgen.ChunkInfo;
import mcjty.lostcities.worldgen.LostCityInformation;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

/** J26: the Lost Cities stand-in painted over the preview, and the rail layer. */
class LostCitiesTest {
    /**
     * Shared by both tests; a non-null value means the world is already open, so open does its
     * setup only once for the class.
     */
    static Minecraft mc;
    static ServerLevel lvl;
    static LostCityInformation inf;

    static void open() throws Exception {
        if (mc != null) return;
        // Enabled with the same seed the world is opened with, before the game boots and the world
        // opens.
        LostCities.enable(12345L);
        mc = Game.boot();
        lvl = Launcher.openWorld(mc, "lc", 12345L, 0, 0).serverLevel();
        // The cast assumes the info for this level is a LostCityInformation; getChunkInfo and
        // getRealHeight are read from it throughout.
        inf = (LostCityInformation) LostCities.lostCitiesImp.getLostInfo(lvl);
    }

    /** First chunk (scanning rows from the north-west) whose info and its west/east neighbours match. */
    static int[] find(Predicate<ChunkInfo[]> p) {
        // Rows go from z -60 to 60, each scanned west to east, so the result is the match with the
        // lowest z, then the lowest x, out of at most 121*121 = 14641 chunks. The predicate gets
        // {centre, west, east}: index 0 is (cx, cz), 1 is (cx-1, cz) and 2 is (cx+1, cz).
        for (int cz = -60; cz <= 60; cz++) for (int cx = -60; cx <= 60; cx++)
            if (p.test(new ChunkInfo[]{inf.getChunkInfo(cx, cz), inf.getChunkInfo(cx - 1, cz), inf.getChunkInfo(cx + 1, cz)})) return new int[]{cx, cz};
        // No match inside the scanned square fails the test instead of returning null.
        throw new AssertionError("no such chunk");
    }

    /**
     * True samples through the preview generator Gen.of(lvl); false calls LostCitiesCompat.apply
     * directly and also asserts that apply reported the chunk as painted.
     */
    static Sampler paint(int[] c, boolean viaPreview) {
        Sampler s = new Sampler();
        if (viaPreview) Sampler.sample(Gen.of(lvl), c[0], c[1], s, 4);
        else assertTrue(LostCitiesCompat.apply(lvl, c[0], c[1], s));
        return s;
    }

    /**
     * top holds 16x16 cells in rows by z, so (dx, dz) is at dz*16+dx and (0, 7) is index 112; a
     * null cell never counts as b.
     */
    static boolean is(Sampler s, int dx, int dz, Block b) { return s.top[dz * 16 + dx] != null && s.top[dz * 16 + dx].is(b); }

    @Test
    void previewPaintsCityHighwaysTunnelsAndMapDrawsRails() throws Exception {
        open();
        // A building chunk whose west neighbour is a city chunk with no building and whose east
        // neighbour also has a building.
        int[] c = find(i -> i[0].getBuildingType() != null && i[1].isCity() && i[1].getBuildingType() == null && i[2].getBuildingType() != null);
        Sampler s = paint(c, true);
        ChunkInfo b = inf.getChunkInfo(c[0], c[1]);
        // height[17] is cell (1, 1); the roof sits at the real height of cityLevel plus numFloors.
        assertEquals(inf.getRealHeight(b.getCityLevel() + b.getNumFloors()), s.height[17]); // roof
        assertTrue(is(s, 0, 7, ANDESITE) && !is(s, 15, 7, ANDESITE)); // walkway toward the street
        assertEquals("default", LostCitiesCompat.profile);
        // A city chunk on a primary road that connects to primary roads on both the west and the
        // east, with negative highway levels on both axes.
        s = paint(find(i -> i[0].isCity() && i[1].isPrimaryRoad() && i[2].isPrimaryRoad() && ChunkInfo.hasRoadConnection(i[0], i[1])
                && ChunkInfo.hasRoadConnection(i[0], i[2]) && i[0].getHighwayXLevel() < 0 && i[0].getHighwayZLevel() < 0), true);
        assertTrue(is(s, 3, 7, SMOOTH_QUARTZ) && is(s, 3, 3, SMOOTH_STONE)); // lanes on a primary road
        assertTrue(is(paint(find(i -> i[0].streetType == ChunkInfo.StreetType.PARK), true), 7, 3, DIRT_PATH));
        // A FULL street chunk with negative highway levels on both axes, which the check below
        // expects to be a square.
        int[] sq = find(i -> i[0].streetType == ChunkInfo.StreetType.FULL && i[0].getHighwayXLevel() < 0 && i[0].getHighwayZLevel() < 0);
        s = paint(sq, true);
        assertTrue(is(s, 7, 7, WATER) && is(s, 4, 4, BRICKS)); // square with a water pit
        // MapData takes the sampled square, so the map pixel at block (sq*16+7, sq*16+7) can be
        // compared with the water colour of the biome at cell (7, 7), scaled by 0.95.
        MapData.put(sq[0], sq[1], s); // the pit on the map in its biome's water colour (flat hillshade 0.95)
        assertEquals(BlockColors.scale(BlockColors.waterColor(s.biome[7 * 16 + 7].location().getPath()), 0.95f), ChunkPaintTest.px(sq[0] * 16 + 7, sq[1] * 16 + 7));
        // Outside the city, a highway runs along X only and is not a tunnel at its level; this and
        // the next two cases paint through apply directly.
        s = paint(find(i -> !i[0].isCity() && i[0].getHighwayXLevel() >= 0 && i[0].getHighwayZLevel() < 0 && !i[0].isTunnel(i[0].getHighwayXLevel())), false);
        assertTrue(is(s, 0, 7, YELLOW_CONCRETE) && !is(s, 3, 7, YELLOW_CONCRETE)); // dashes
        // Outside the city, a highway runs along Z only and is a tunnel at its level.
        s = paint(find(i -> !i[0].isCity() && i[0].getHighwayZLevel() >= 0 && i[0].getHighwayXLevel() < 0 && i[0].isTunnel(i[0].getHighwayZLevel())), false);
        assertTrue(is(s, 1, 0, GRAY_CONCRETE) && is(s, 14, 2, GRAY_CONCRETE) && !is(s, 7, 2, GRAY_CONCRETE)); // tunnel edge marks
        // A crossing where both axes share one highway level that is not a tunnel; the west
        // neighbour's X level differs and the east neighbour's matches.
        s = paint(find(i -> !i[0].isCity() && i[0].getHighwayXLevel() >= 0 && i[0].getHighwayXLevel() == i[0].getHighwayZLevel()
                && !i[0].isTunnel(i[0].getHighwayXLevel()) && i[1].getHighwayXLevel() != i[0].getHighwayXLevel()
                && i[2].getHighwayXLevel() == i[0].getHighwayXLevel()), false);
        assertTrue(s.top[7 * 16] == null && s.top[7 * 16 + 15] != null); // junction cut back on the west

        // A VERTICAL rail chunk on the z = 0 row with |cx| < 18; in railDrawn its column is at
        // most 320 + 17*16 + 8 = 600, inside the 640-wide frame.
        int[] r = find(i -> i[0].getRailInfo().getType() == ChunkInfo.RailType.VERTICAL && Math.abs(i[0].chunkX) < 18 && i[0].chunkZ == 0);
        // A fixed GUI size keeps the map centre at x 320 and the Rail toggle at (590, 18), where
        // the clicks and reads below expect them.
        mc.guiWidth = 640; mc.guiHeight = 360;
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        assertTrue(ClaimsTest.button(mc, "Rail").active);
        // Clicks only when rail is off, so the test passes whichever value the saved config held.
        if (!Config.showRail) { mc.moveMouse(590, 18); mc.clickMouse(0); }
        assertTrue(Config.showRail);
        assertTrue(railDrawn(mc, r));
        // N opens settings from the map, and its Underground rail button must be active as well.
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_N);
        assertTrue(ClaimsTest.button(mc, "Underground rail").active);
        // Closes every screen so the next test starts in the world.
        mc.setScreen(null);
    }

    /** Whether the rail overlay shows up on the map at the rail chunk's centre line within a few seconds. */
    static boolean railDrawn(Minecraft mc, int[] r) throws Exception {
        // Checks up to 60 frames, 50 ms apart, about 3 s in all. The column is 320 + cx*16 - 0.5
        // rounded, plus 8 for the chunk centre: cx = 2 gives round(351.5) = 352, then 360. Row 184
        // is fixed.
        for (int i = 0; i < 60; i++, Thread.sleep(50))
            if (mc.renderFrame().getRGB(Math.round(320 + r[0] * 16 - 0.5f) + 8, 184) == 0xFFFFB030) return true;
        return false;
    }

    @Test
    void gapFillOnlyBetweenEqualLevelsAndRailBits() throws Exception {
        open();
        // A non-city chunk with no highway of its own whose west neighbour carries an X highway.
        Predicate<ChunkInfo[]> gap = i -> !i[0].isCity() && i[0].getHighwayXLevel() < 0 && i[0].getHighwayZLevel() < 0 && i[1].getHighwayXLevel() >= 0;
        // The east neighbour carries an X highway at the same level, which is not a tunnel, so
        // cell (5, 7) must be filled at the real height of the west neighbour's level.
        int[] g = find(gap.and(i -> i[1].getHighwayXLevel() == i[2].getHighwayXLevel() && !i[0].isTunnel(i[1].getHighwayXLevel())));
        assertEquals(inf.getRealHeight(inf.getChunkInfo(g[0] - 1, g[1]).getHighwayXLevel()), paint(g, false).height[7 * 16 + 5]);
        // When the two sides are at different levels, apply paints nothing and returns false.
        g = find(gap.and(i -> i[2].getHighwayXLevel() >= 0 && i[1].getHighwayXLevel() != i[2].getHighwayXLevel()));
        assertFalse(LostCitiesCompat.apply(lvl, g[0], g[1], new Sampler()));
        // Expected railBits indexed by RailType ordinal; each type gets its own chunk from find,
        // and a failure message names that type.
        int[] bits = {0, 1, 2, 3, 3, 4, 4, 8};
        for (ChunkInfo.RailType t : ChunkInfo.RailType.values()) {
            int[] c = find(i -> i[0].getRailInfo().getType() == t);
            assertEquals(bits[t.ordinal()], LostCitiesCompat.railBits(lvl, c[0], c[1]), t.name());
        }
    }
}
