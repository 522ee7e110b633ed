/*
 * Checks how claims from the OPAC and FTB Chunks APIs are drawn on the full map and the minimap:
 * chunk tints, owner tooltips, borders where the owner changes, and toggles that depend on which
 * mods are loaded. It also checks that gathering claims is capped at eight regions around the
 * view. open() is the shared setup, and ClaimsFailTest and LostCitiesAbsentTest use it and
 * button() too.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import dev.ftb.mods.ftbchunks.client.map.MapManager;
import dev.ftb.mods.ftbteams.api.Team;
import host.Launcher;
import java.awt.image.BufferedImage;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import xaero.pac.client.api.OpenPACClientAPI;

/** J25: claims of the OPAC and FTB Chunks stand-ins on the map and minimap. */
class ClaimsTest {
    /**
     * A name-based UUID, so every claim made with it has the same owner.
     */
    static final UUID ALICE = UUID.nameUUIDFromBytes("Alice".getBytes());

    /**
     * Boots the game and opens the world only on the first call, marks each claim mod as loaded or
     * absent, sleeps past the refresh throttle and opens the full map with M on a 640x360 GUI.
     */
    static Minecraft open(boolean opac, boolean ftb) throws Exception {
        Minecraft mc = Game.boot();
        if (mc.level == null) Launcher.openWorld(mc, "claims", 7L, 0, 0);
        mc.guiWidth = 640; mc.guiHeight = 360;
        ModList.get().setLoaded("openpartiesandclaims", opac);
        ModList.get().setLoaded("ftbchunks", ftb);
        Config.showClaims = true;
        Thread.sleep(1100); // past the refresh throttle
        mc.setScreen(null);
        mc.pressKey(GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        return mc;
    }

    /**
     * Returns the first widget on the open screen whose label starts with the given text, and
     * throws if there is none.
     */
    static AbstractWidget button(Minecraft mc, String label) {
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget b && b.getMessage().getString().startsWith(label))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow();
    }

    /**
     * Compares only the three colour bytes (s stops below 24), each within 60. For example,
     * 0xFFE01010 matches 0xFF0000 with differences of 31, 16 and 16.
     */
    static boolean line(int argb, int rgb) { // a border pixel: nearly the owner's colour
        for (int s = 0; s < 24; s += 8) if (Math.abs((argb >> s & 255) - (rgb >> s & 255)) > 60) return false;
        return true;
    }

    @Test
    void bothSourcesTintTheirChunksWithTooltipAndTogglesFollowPresence() throws Exception {
        OpenPACClientAPI.clear(); MapManager.clear();
        var ow = Level.OVERWORLD;
        // Sub-claim index 1 gives a separate owner key, "… #1", so a border is drawn between it
        // and the same player's index-0 claims.
        OpenPACClientAPI.claim(ow.location(), -5, -2, ALICE, 1, "Alice", 0xFF0000); // Alice #1, same colour
        for (int cx = -4; cx <= 0; cx++) OpenPACClientAPI.claim(ow.location(), cx, -2, ALICE, 0, "Alice", 0xFF0000);
        // Chunk (0, -2) is claimed in both sources; the FTB team is the one reported there.
        MapManager.claim(ow, 0, -2, Team.of("Blue", 0x0000FF)); // FTB wins over OPAC
        // A team with no colour still gets a non-zero colour, which comes from its name.
        MapManager.claim(ow, 1, -2, Team.of("Nameless", null));
        Minecraft mc = open(true, true);
        assertTrue(button(mc, "Claims").active);
        mc.moveMouse(290, 155); // over chunk (-2, -2)
        BufferedImage on = mc.renderFrame();
        assertEquals("Alice", Claims.at(-2, -2).owner());
        assertEquals("Alice #1", Claims.at(-5, -2).owner());
        assertEquals("Blue", Claims.at(0, -2).owner());
        assertEquals("OPAC + FTB Chunks", Claims.source());
        assertNotEquals(0, Claims.at(1, -2).rgb()); // from the team name
        boolean tip = false; // "Claimed: Alice" in her colour
        // Searches the area below the cursor for pure red, the colour the tooltip text is drawn
        // in.
        for (int x = 300; x < 400; x++) for (int y = 165; y < 189; y++) tip |= on.getRGB(x, y) == 0xFFFF0000;
        assertTrue(tip);
        // borders: owner key changes (Alice #1 | Alice) and unclaimed neighbours; none inside one owner
        assertTrue(line(on.getRGB(256, 155), 0xFF0000) && line(on.getRGB(260, 148), 0xFF0000));
        assertFalse(line(on.getRGB(304, 155), 0xFF0000) || line(on.getRGB(303, 155), 0xFF0000));
        assertTrue(line(on.getRGB(318, 155), 0xFF0000) && line(on.getRGB(334, 155), 0x0000FF));
        assertFalse(line(on.getRGB(327, 155), 0x0000FF));
        mc.setScreen(null);
        // The minimap zoom is set to 1.5 so that chunk (-2, -2) falls on pixel (546, 27).
        mc.pressKey(GLFW_KEY_Z); // minimap zoom 1.5
        Launcher.ticks(mc, 1);
        int mini = mc.renderFrame().getRGB(546, 27); // chunk (-2, -2) on the minimap
        Config.showClaims = false;
        assertNotEquals(mini, mc.renderFrame().getRGB(546, 27));

        // With neither mod present, the Claims button is disabled and no borders are drawn, even
        // though showClaims is still on.
        mc = open(false, false); // neither mod present
        assertFalse(button(mc, "Claims").active);
        assertFalse(line(mc.renderFrame().getRGB(256, 155), 0xFF0000));
        mc.pressKey(GLFW_KEY_N);
        assertFalse(button(mc, "Claims (FTB").active);
        mc.setScreen(null);
    }

    @Test
    void gatheredAreaIsCappedAtEightRegionsAroundTheView() throws Exception {
        OpenPACClientAPI.clear(); MapManager.clear();
        // With 32-chunk regions, chunk -97 is in region -4, chunks -96 to 159 are in regions
        // -3..4, and chunk 160 is in region 5. Only the eight regions -3..4 are gathered, so both
        // ends are left out.
        for (int cx : new int[]{-97, -96, 128, 159, 160})
            OpenPACClientAPI.claim(Level.OVERWORLD.location(), cx, 0, ALICE, 0, "Alice", 0xFF0000);
        Minecraft mc = open(true, false);
        mc.moveMouse(320, 180);
        for (int i = 0; i < 10; i++) mc.scrollMouse(-1); // zoom 0.107: regions -6..5 in view
        mc.renderFrame();
        assertNull(Claims.at(-97, 0));
        assertNotNull(Claims.at(-96, 0));
        assertNotNull(Claims.at(159, 0));
        assertNull(Claims.at(160, 0));
        mc.setScreen(null);
    }
}
