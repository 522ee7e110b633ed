/*
 * Checks that without Lost Cities nothing city-related is drawn: LostCitiesCompat paints no city
 * chunk, and the rail toggles stay disabled. No rail overlay appears even when showRail is forced
 * on.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;
import mcjty.lostcities.worldgen.ChunkInfo;
import mcjty.lostcities.worldgen.LostCityInformation;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** J26 without the Lost Cities stand-in: no city painting, rail toggles disabled, no rail overlay. */
class LostCitiesAbsentTest {
    @Test
    void withoutLostCitiesNothingIsPaintedAndRailIsOff() throws Exception {
        Minecraft mc = Game.boot();
        var lvl = Launcher.openWorld(mc, "nolc", 12345L, 0, 0).serverLevel();
        // City data is built directly from the seed so that a city chunk can be located even
        // though the mod is absent.
        LostCitiesTest.inf = new LostCityInformation(12345L, "default"); // where the cities would be
        int[] city = LostCitiesTest.find(i -> i[0].getBuildingType() != null);
        // false means that no city painting was applied to the sampler.
        assertFalse(LostCitiesCompat.apply(lvl, city[0], city[1], new Sampler()));
        mc.guiWidth = 640; mc.guiHeight = 360;
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        assertFalse(ClaimsTest.button(mc, "Rail").active);
        // showRail is forced on to show that the overlay stays hidden because the mod is absent,
        // not because of the toggle.
        Config.showRail = true;
        assertFalse(LostCitiesTest.railDrawn(mc, LostCitiesTest.find(i -> i[0].getRailInfo().getType() == ChunkInfo.RailType.VERTICAL
                && Math.abs(i[0].chunkX) < 18 && i[0].chunkZ == 0)));
        // Opens the settings screen, where the underground rail toggle must also be disabled.
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_N);
        assertFalse(ClaimsTest.button(mc, "Underground rail").active);
    }
}
