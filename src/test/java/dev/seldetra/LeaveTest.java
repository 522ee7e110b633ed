/*
 * Checks what leaving a world saves and clears. Waypoints are written per world and loaded again,
 * each death after a 3 s gap adds one death point, and death points can be cleared together. Bad
 * entries in the file are dropped. Disconnecting saves the map regions and empties every store, so
 * the next world starts clean.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.google.gson.JsonParser;
import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import xaero.pac.client.api.OpenPACClientAPI;

class LeaveTest {
    /**
     * Three ticks at zero health register the death, and the health is then restored so the player
     * can keep going.
     */
    static void die(Minecraft mc) {
        mc.player.setHealth(0);
        Launcher.ticks(mc, 3);
        mc.player.setHealth(20);
        mc.tick();
    }

    /**
     * Returns the number of waypoints in the saved JSON array.
     */
    static int saved(Path f) throws Exception {
        return JsonParser.parseString(Files.readString(f)).getAsJsonArray().size();
    }

    @Test
    void waypointsSavedAndBackOneDeathPointPerDeathCleared() throws Exception {
        Minecraft mc = Game.boot();
        Launcher.openWorld(mc, "a", 3, 0, 0);
        mc.tick();
        mc.pressKey(GLFW_KEY_L);
        mc.tick();
        mc.pressKey(GLFW_KEY_ENTER);
        // Of the five waypoints now present (this temporary one, the server one, the one made with
        // L, and two deaths), only the one made with L and the deaths are written, which gives the
        // expected 3.
        Waypoints.addTemp(5, 5);
        Waypoints.onNet(new Net.WpMsg(false, List.of(new Net.Wp(UUID.randomUUID(), "S", "o", 1, 2, 3, 0, ""))));
        // The death point uses the floored position: (-0.5, 70.2, 2.5) gives (-1, 70, 2).
        mc.player.setPos(-0.5, 70.2, 2.5);
        die(mc);
        die(mc); // within 3 s: not recorded
        assertEquals(1, Waypoints.deathCount());
        Waypoints.Wp w = Waypoints.all().stream().filter(x -> x.death).findFirst().get();
        assertEquals(List.of(-1, 70, 2), List.of(w.x, w.y, w.z));
        assertTrue(w.name.startsWith("Death "));
        // Waits past the 3 s gap so that the next death counts.
        Thread.sleep(3100);
        die(mc);
        assertEquals(2, Waypoints.deathCount());
        mc.disconnect();
        // The folder name is made from the world name and the seed, with a _v2 suffix.
        assertEquals(3, saved(Game.dir.resolve("seedgen-map/a_3_v2/waypoints.json")));
        assertFalse(Files.exists(Game.dir.resolve("seedgen-map/default")));

        Launcher.openWorld(mc, "a", 3, 0, 0);
        mc.tick();
        assertEquals(3, Waypoints.all().size());
        mc.pressKey(GLFW_KEY_N);
        mc.tick();
        mc.moveMouse(360, 40); // "Waypoints" tab
        mc.clickMouse(0);
        mc.moveMouse(290, 68); // "Clear all death waypoints (2)"
        mc.clickMouse(0);
        assertEquals(0, Waypoints.deathCount());
        Path f = Game.dir.resolve("seedgen-map/a_3_v2/waypoints.json");
        assertEquals(1, saved(f));
        mc.disconnect();

        String wp = "{\"id\":\"%s\",\"name\":\"%s\",\"x\":1,\"y\":2,\"z\":3,\"color\":0}";
        // The middle entry has no name; only it must be dropped, while the entries before and
        // after it are kept.
        Files.writeString(f, "[" + wp.formatted(UUID.randomUUID(), "A") + ",{\"id\":\"" + UUID.randomUUID() + "\",\"x\":1},"
                + wp.formatted(UUID.randomUUID(), "C") + "]");
        Launcher.openWorld(mc, "a", 3, 0, 0);
        mc.tick();
        mc.disconnect(); // saves: the entry without a name is dropped, the one after it kept
        assertEquals(2, saved(f));
    }

    @Test
    void leavingSavesAndResetsEveryStore() throws Exception {
        Minecraft mc = Game.boot();
        Config.manualSeed = "-9";
        ServerPlayer sp = Launcher.joinRemote(mc, -9, false, "[::1]:25565", 0, 0);
        Monster m = new Monster(sp.serverLevel());
        m.setPos(3, 70, 3);
        sp.serverLevel().addFreshEntity(m);
        Pings.onNet(new Net.PingMsg("Bob", 3, 70, 3, 2, m.getId()));
        PlayerMarkers.setRemote(List.of(new Net.Pl(UUID.randomUUID(), "Bob", 3, 70, 3, "minecraft:overworld")));
        ModList.get().setLoaded("openpartiesandclaims", true);
        OpenPACClientAPI.claim(ResourceLocation.parse("minecraft:overworld"), 0, 0, UUID.randomUUID(), 0, "Ann", 0xFF0000);
        // Polls up to 400 ticks for 100 mapped chunks, so there is a region to save.
        for (int i = 0; i < 400 && MapData.chunks < 100; i++) { mc.tick(); Thread.sleep(20); }
        mc.pressKey(GLFW_KEY_M);
        mc.tick();
        mc.renderFrame(); // the map reads the claims
        assertTrue(m.hasGlowingTag());
        assertNotNull(Claims.at(0, 0));
        assertEquals("mp____1__25565_sfffffffffffffff7_v2", MapStore.key());
        mc.disconnect();
        // Disconnecting wrote region (0, 0) into the folder named by the key checked above.
        assertTrue(Files.exists(Game.dir.resolve("seedgen-map/mp____1__25565_sfffffffffffffff7_v2/r.0.0.png")));
        assertNull(MapStore.key());
        assertTrue(MapData.REGIONS.isEmpty());
        assertEquals(0, Scanner.pending());
        assertFalse(m.hasGlowingTag());
        assertTrue(Pings.active().isEmpty());
        assertNull(Claims.at(0, 0));

        // Leaving while saved regions are still loading must not carry them into the next world.
        Launcher.joinRemote(mc, -9, false, "[::1]:25565", 0, 0);
        mc.tick(); // its saved regions start loading
        mc.disconnect();
        Config.manualSeed = "";
        Launcher.openWorld(mc, "b", 1, 4000, 4000);
        // Runs at least five ticks, then waits while MapStore is busy.
        for (int i = 0; i < 100 && (i < 5 || MapStore.busy()); i++) { mc.tick(); Thread.sleep(20); }
        assertEquals("b_1_v2", MapStore.key());
        // Region (0, 0) of the previous world must not appear in this world.
        assertNull(MapData.get(0, 0));
        assertTrue(PlayerMarkers.entries().isEmpty());
        assertTrue(Waypoints.all().isEmpty());
        mc.disconnect();
    }
}
