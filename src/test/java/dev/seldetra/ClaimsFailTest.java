/*
 * Checks that a claim source whose API throws is switched off for the rest of the run and logged
 * once. The other source keeps supplying claims, and leaving the world does not bring the failing
 * one back.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import dev.ftb.mods.ftbchunks.client.map.MapManager;
import dev.ftb.mods.ftbteams.api.Team;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import xaero.pac.client.api.OpenPACClientAPI;

/** J25: a claim source whose API throws is switched off for the run and logged once; the other one keeps drawing. */
class ClaimsFailTest {
    @Test
    void throwingSourceIsSwitchedOffOnce() throws Exception {
        OpenPACClientAPI.claim(Level.OVERWORLD.location(), 1, 1, UUID.randomUUID(), 0, "Alice", 0xFF0000);
        // A team with neither name nor colour is the input that makes this source throw.
        MapManager.claim(Level.OVERWORLD, 2, 1, Team.of(null, null)); // a team with neither name nor colour
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured while the map draws so the disable message can be counted,
        // and the finally block always restores it.
        System.setErr(new PrintStream(log, true));
        try {
            Minecraft mc = ClaimsTest.open(true, true);
            // Each frame is 1.1 s after the last, past the refresh throttle, so the failing source
            // would be queried again on every frame if it were not switched off.
            for (int i = 0; i < 3; i++) { mc.renderFrame(); Thread.sleep(1100); }
            mc.setScreen(null);
        } finally { System.setErr(err); }
        assertEquals("Alice", Claims.at(1, 1).owner());
        Claims.reset(); // leaving a world keeps it off
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly how many times the message appears.
        assertEquals(1, log.toString().split("FTB Chunks claim overlay disabled", -1).length - 1, log.toString());
        assertFalse(Claims.ftbLoaded());
        assertEquals("OPAC", Claims.source());
    }
}
