/*
 * Drives the middle-mouse ping on the client and the server's relay of ping payloads. A ping
 * targets the hostile mob being looked at first, else a container, else the block that was hit;
 * the kind is 2, 1 or 0 in that order. The tests check the payloads each remote connection
 * received, the client's active ping list, rendered pixels and the sounds played. ping waits out
 * the client's 800 ms throttle before clicking, and leave disconnects after each test. The relay
 * test sends payloads as remote players and checks throttling, name re-stamping, clamping, and
 * relaying only within one dimension.
 */
package dev.seldetra;

import static dev.seldetra.NetWireTest.got;
import static dev.seldetra.NetWireTest.up;
import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J9 ping (middle mouse) and J23 the server's ping relay. */
class PingTest {
    /**
     * Set by each test from Game.boot, and used by ping, pixels and leave.
     */
    static Minecraft mc;

    /** The middle mouse button after the client's 800 ms throttle has passed. */
    static void ping() throws Exception {
        // 820 ms leaves a 20 ms margin over the 800 ms throttle.
        Thread.sleep(820);
        mc.clickMouse(GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
        // Two ticks let the click be handled and any payload be delivered.
        Launcher.ticks(mc, 2);
    }

    static int pixels(int rgb) {
        var img = mc.renderFrame();
        int n = 0;
        // Counts the pixels in the whole frame that exactly equal rgb with full alpha.
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) == (0xFF000000 | rgb)) n++;
        return n;
    }

    @AfterEach
    void leave() { mc.disconnect(); }

    @Test
    void middleMousePingsEnemyElseContainerElseBlockAndExpires() throws Exception {
        mc = Game.boot();
        ServerPlayer me = Launcher.openWorld(mc, "ping", 5L, 0, 0);
        ServerPlayer alice = Launcher.addRemotePlayer(me.server, "Alice", true, 3, 70, 3), bob = Launcher.addRemotePlayer(me.server, "Bob", false, 3, 70, 3);
        // Pitch 30 looks down, so pick finds a ground block within 300.
        mc.player.setXRot(30);
        Vec3 eye = mc.player.getEyePosition(1f), look = mc.player.getViewVector(1f);
        BlockPos hit = ((BlockHitResult) mc.player.pick(300, 1f, false)).getBlockPos();
        Monster zombie = new Monster(me.serverLevel());
        // Placed two blocks out along the look direction and one lower, so it stands in the line
        // of sight ahead of the ground block.
        zombie.setPos(eye.x + look.x * 2, eye.y + look.y * 2 - 1, eye.z + look.z * 2);
        me.serverLevel().addFreshEntity(zombie);
        ping();
        long t0 = System.currentTimeMillis();
        // A second click right after the first falls inside the throttle, so Alice still gets only
        // one ping.
        mc.clickMouse(GLFW.GLFW_MOUSE_BUTTON_MIDDLE); // within 800 ms: dropped
        Launcher.ticks(mc, 2);
        // Kind 2 carries the zombie's entity id. Only Alice receives it, and Bob, added with the
        // other flag value, gets nothing.
        assertEquals(List.of(new Net.PingMsg("Dev", 0, zombie.getBlockY(), (int) Math.floor(zombie.getZ()), 2, zombie.getId())), got(alice, Net.PingMsg.class));
        assertTrue(bob.connection.received.isEmpty());
        assertEquals(1, Pings.active().size());
        assertTrue(zombie.hasGlowingTag());
        assertEquals(ChatFormatting.RED, zombie.getTeam().getColor());
        // The hit sound must be the first sound the client played.
        assertEquals(SoundEvents.ARROW_HIT_PLAYER, ((SimpleSoundInstance) mc.getSoundManager().played.get(0)).getSound());

        // Moving the zombie far out of view makes the container the next target.
        zombie.setPos(0, 200, 90);
        // Puts a barrel straight into the chunk at the block that was hit.
        me.serverLevel().getChunk(hit.getX() >> 4, hit.getZ() >> 4, null, true).setBlockState(hit, Blocks.BARREL.defaultBlockState(), false);
        ping();
        // Kind 1 for a container, with -1 in place of an entity id.
        assertEquals(new Net.PingMsg("Dev", hit.getX(), hit.getY(), hit.getZ(), 1, -1), got(alice, Net.PingMsg.class).get(1));

        // Yaw 90 turns away from the barrel, so the next ping falls on a plain block and has kind
        // 0.
        mc.player.setYRot(90);
        BlockPos b = ((BlockHitResult) mc.player.pick(300, 1f, false)).getBlockPos();
        ping();
        // Index 2 is the third active ping, the block one.
        Pings.Ping p = Pings.active().get(2);
        assertEquals(List.of(0, b.getX(), b.getZ()), List.of(p.kind(), p.x(), p.z()));
        assertTrue(pixels(p.color()) > 20, "block ping drawn in the sender's colour on the minimap and HUD");

        mc.pressKey(GLFW.GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        mc.moveMouse(100, 60);
        mc.clickMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Right-clicking at (100, 60) opens the context menu. Rows start 14 below the click and
        // are 14 tall, so 60 + 14 + 4*14 + 7 is the middle of the fifth row, Ping here.
        mc.moveMouse(110, 60 + 14 + 4 * 14 + 7);
        // Waits out the throttle again before the menu ping.
        Thread.sleep(820);
        mc.clickMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT); // "Ping here"
        Launcher.ticks(mc, 2);
        // Four pings reached Alice: entity, container, block and map.
        assertEquals(4, got(alice, Net.PingMsg.class).size());
        assertTrue(pixels(p.color()) > 20, "the map draws the pings and their sender's name");

        // Sleeps until 15.05 s after the first ping, so that ping expires and the later ones
        // remain: 4 - 1 = 3. The zombie also loses its glow and its team.
        Thread.sleep(15_050 - (System.currentTimeMillis() - t0));
        Launcher.ticks(mc, 1);
        assertEquals(3, Pings.active().size());
        assertFalse(zombie.hasGlowingTag());
        assertNull(zombie.getTeam());
    }

    @Test
    void onAServerWithTheModPingsGoAsPayloadsElseStayLocal() throws Exception {
        mc = Game.boot();
        // Joins with the mod present (true): the ping goes out as one T_PING payload and comes
        // back from the server as the active ping.
        Launcher.joinRemote(mc, 5L, true, "mod.example.net", 0, 0);
        ping();
        assertEquals(List.of(Net.T_PING), mc.getConnection().sent.stream().map(m -> m.type()).toList());
        assertEquals(1, Pings.active().size()); // came back from the server
        mc.disconnect();
        // Without the mod, nothing is sent and the ping stays on the client.
        Launcher.joinRemote(mc, 5L, false, "vanilla.example.net", 0, 0);
        ping();
        assertTrue(mc.getConnection().sent.isEmpty());
        assertEquals(1, Pings.active().size());
    }

    @Test
    void serverThrottlesChecksClampsRestampsAndRelaysWithinTheDimension() throws Exception {
        mc = Game.boot();
        ServerPlayer me = Launcher.joinRemote(mc, 5L, true, "relay.example.net", 0, 0);
        ServerPlayer dan = Launcher.addRemotePlayer(me.server, "Dan", true, 5, 70, 5);
        ServerPlayer eve = Launcher.addRemotePlayer(me.server, "Eve", false, 5, 70, 5);
        ServerPlayer cat = Launcher.addRemotePlayer(me.server, "Cat", true, 5, 70, 5);
        // Cat goes to the Nether, so Cat's pings never reach the overworld players.
        cat.teleportTo(me.server.getLevel(Level.NETHER), 0, 70, 0, 0, 0);
        // Sent as Dan with another name, y 9999 and kind 7: the relay re-stamps it as Dan, clamps
        // y to 4096 and kind to 0, and keeps entity id 3.
        up(dan, new Net.PingMsg("Mallory", 5, 9999, 6, 7, 3));
        // Within 600 ms of Dan's previous ping, so it is dropped.
        up(dan, new Net.PingMsg("Dan", 1, 1, 1, 0, -1)); // within 600 ms
        // x 30,000,001 is outside the accepted range, so this ping is dropped rather than clamped.
        up(cat, new Net.PingMsg("Cat", 30_000_001, 64, 0, 0, -1));
        Launcher.ticks(mc, 2);
        // 620 ms clears Dan's 600 ms server throttle.
        Thread.sleep(620);
        // x and z of ±30,000,000 pass unchanged, while y -5000 is clamped to -2048.
        up(dan, new Net.PingMsg("Dan", -30_000_000, -5000, 30_000_000, 1, -1));
        up(cat, new Net.PingMsg("Cat", 0, 64, 0, 0, -1));
        Launcher.ticks(mc, 2);
        List<Net.PingMsg> want = List.of(new Net.PingMsg("Dan", 5, 4096, 6, 0, 3), new Net.PingMsg("Dan", -30_000_000, -2048, 30_000_000, 1, -1));
        assertEquals(want, got(dan, Net.PingMsg.class));
        assertEquals(want, got(me, Net.PingMsg.class));
        // Cat gets only its own ping, and Dan and the local player get only Dan's two.
        assertEquals(List.of(new Net.PingMsg("Cat", 0, 64, 0, 0, -1)), got(cat, Net.PingMsg.class));
        // Eve, added with the flag off, gets no ping payloads at all.
        assertTrue(eve.connection.received.stream().noneMatch(m -> m instanceof Net.PingMsg));
        // The local client's active pings are only the two overworld ones.
        assertEquals(List.of("Dan", "Dan"), Pings.active().stream().map(Pings.Ping::name).toList());
    }
}
