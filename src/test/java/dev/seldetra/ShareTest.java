/*
 * Checks what players see of each other and how shared waypoints pass through the server. The
 * first test has mod players receive the other players every ten ticks, while the host shows them
 * as map markers with a distance or a dimension. The second test saves a shared waypoint from the
 * screen and has a mod player send edits, oversized entries and too many entries. It checks which
 * of these are refused, trimmed or capped, then reloads the list from the older file name.
 */
package dev.seldetra;

import static dev.seldetra.NetWireTest.got;
import static dev.seldetra.NetWireTest.up;
import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import java.nio.file.*;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

/** J21/J18 player positions, J24 shared waypoints. */
class ShareTest {
    @Test
    void modClientsGetTheOtherPlayersEveryTenTicks() throws Exception {
        Minecraft mc = PingTest.mc = Game.boot();
        ServerPlayer me = Launcher.openWorld(mc, "pos", 3L, 0, 0);
        ServerPlayer a = Launcher.addRemotePlayer(me.server, "Alice", true, me.getX() + 20, me.getY(), me.getZ());
        ServerPlayer b = Launcher.addRemotePlayer(me.server, "Bob", false, me.getX(), me.getY(), me.getZ() - 30);
        Launcher.addRemotePlayer(me.server, "Cat", true, 0, 70, 0).teleportTo(me.server.getLevel(Level.NETHER), 8, 70, 8, 0, 0);
        Launcher.ticks(mc, 30);
        List<Net.PlayersMsg> l = got(a, Net.PlayersMsg.class);
        // Thirty ticks give three messages, and the last one lists everyone except Alice herself.
        assertEquals(3, l.size());
        assertEquals(List.of("Dev", "Bob", "Cat"), l.get(2).list().stream().map(Net.Pl::name).toList());
        assertEquals("minecraft:the_nether", l.get(2).list().get(2).dim());
        assertTrue(b.connection.received.isEmpty());
        // A player in another dimension gets distance -1 and a dimension label, while
        // same-dimension entries leave the label empty.
        assertEquals(List.of("Alice 20.0 ", "Bob 30.0 ", "Cat -1.0 Nether"),
                PlayerMarkers.entries().stream().map(e -> e.name() + " " + e.dist() + " " + e.dim()).toList());
        Config.showPlayerDist = false;
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        assertTrue(PingTest.pixels(Pings.colorFor("Alice")) > 10, "Alice's name on the map");
        assertEquals(0, PingTest.pixels(Pings.colorFor("Cat")), "Cat is in the nether");
        // After four seconds with no ticks, the nether player's marker has lapsed while the two
        // overworld markers stay.
        Thread.sleep(4000);
        assertEquals(List.of("Alice", "Bob"), PlayerMarkers.entries().stream().map(e -> e.name()).toList());
        mc.disconnect();
    }

    @Test
    void sharedWaypointsFollowOwnerRulesCapsAndFiles() throws Exception {
        Minecraft mc = Game.boot();
        ServerPlayer me = Launcher.openWorld(mc, "wps", 4L, 0, 0);
        mc.getSingleplayerServer().publishServer();
        ServerPlayer a = Launcher.addRemotePlayer(me.server, "Alice", true, 0, 70, 0);
        ServerPlayer b = Launcher.addRemotePlayer(me.server, "Bob", false, 0, 70, 0);
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_L);
        Launcher.ticks(mc, 1);
        mc.moveMouse(150, 180);
        mc.clickMouse(0); // Shared
        mc.pressKey(257); // Enter saves
        Launcher.ticks(mc, 2);
        Net.Wp w = got(a, Net.WpMsg.class).get(0).list().get(0);
        // The host's waypoint carries the host's name as owner and reaches Alice, but not Bob, who
        // lacks the mod.
        assertEquals(List.of("Dev", true), List.of(w.owner(), Waypoints.find(w.id()).shared));
        assertTrue(b.connection.received.isEmpty());

        // Alice sends a rename and a removal of the host's waypoint, nine new waypoints in one
        // message, and one waypoint naming the host as owner with a 40-character name and a colour
        // whose top byte is set.
        up(a, new Net.WpMsg(false, List.of(new Net.Wp(w.id(), "Hack", "Alice", 0, 0, 0, 0, null))));
        up(a, new Net.WpMsg(true, List.of(w)));
        List<Net.Wp> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) nine.add(new Net.Wp(UUID.randomUUID(), "W", "Alice", i, 0, 0, 0, null));
        up(a, new Net.WpMsg(false, nine));
        UUID own = UUID.randomUUID();
        up(a, new Net.WpMsg(false, List.of(new Net.Wp(own, "x".repeat(40), "Dev", 1, 2, 3, 0xFF123456, null))));
        Launcher.ticks(mc, 1);
        // Only two waypoints remain: the host's, unchanged, and the claimed one. The rename and
        // the removal are refused, and the nine-entry message is dropped whole, while messages of
        // eight pass below.
        assertEquals(2, Waypoints.all().size());
        assertEquals("Waypoint", Waypoints.find(w.id()).name);
        Waypoints.Wp o = Waypoints.find(own);
        // The accepted waypoint is cut to 32 characters, takes the sender as owner, and loses the
        // top byte of its colour.
        assertEquals(List.of("x".repeat(32), "Alice", 0x123456), List.of(o.name, o.owner, o.color));
        assertEquals(2, got(a, Net.WpMsg.class).size());

        for (int i = 0; i < 63; i++) up(a, new Net.WpMsg(false, nine.subList(0, 8).stream().map(x -> new Net.Wp(UUID.randomUUID(), "W", "A", 0, 0, 0, 0, null)).toList()));
        Launcher.ticks(mc, 1);
        // 63 messages of 8 add 504 waypoints to the 2 already held, so the total stops at the cap
        // of 500.
        assertEquals(500, Waypoints.all().size());
        Waypoints.remove(Waypoints.find(own)); // an operator may remove anyone's
        mc.setScreen(new WaypointScreen(null, Waypoints.find(w.id()), false));
        mc.moveMouse(260, 180);
        mc.clickMouse(0); // Show on map: no
        mc.pressKey(257);
        Launcher.ticks(mc, 2);
        assertNull(Waypoints.find(own));
        assertTrue(Waypoints.find(w.id()).hidden);

        mc.disconnect();
        Path dir = me.server.getWorldPath(LevelResource.ROOT);
        Files.move(dir.resolve("seedgen-map_waypoints.json"), dir.resolve("seedatlas_waypoints.json"));
        me = Launcher.openWorld(mc, "wps", 4L, 0, 0);
        a = Launcher.addRemotePlayer(me.server, "Alice", true, 0, 70, 0);
        Launcher.ticks(mc, 1);
        // 499 is the cap of 500 less the one removed, so the list loads from the older file name,
        // and a joining mod player gets all of it in the first message.
        assertEquals(499, got(a, Net.WpMsg.class).get(0).list().size());
        assertEquals(499, Waypoints.all().size());
        mc.disconnect();
    }
}
