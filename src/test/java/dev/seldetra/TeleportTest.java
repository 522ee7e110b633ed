/*
 * Drives the map screen's right-click menu through the static client mc and checks where it sends
 * the player: a direct move in singleplayer, and a tp command on a remote server. Each test must
 * assign mc through Game.boot() before it calls teleportHere.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Launcher;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J19: "Teleport here" from the map menu, 50 blocks east and 20 south of the player (zoom 1). */
class TeleportTest {
    static Minecraft mc;

    /**
     * Right-clicks at the screen centre plus (50, 20) GUI pixels, which at zoom 1 is 50 blocks
     * east and 20 south. It then picks the first menu row and closes the screen with
     * setScreen(null), and two ticks let the move or command go out.
     */
    static void teleportHere() throws Exception {
        mc.pressKey(GLFW.GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        mc.moveMouse(mc.guiWidth / 2 + 50, mc.guiHeight / 2 + 20);
        mc.clickMouse(1);
        mc.moveMouse(mc.mouseX + 10, mc.mouseY + 21); // first row, under the title
        mc.clickMouse(0);
        mc.setScreen(null);
        Launcher.ticks(mc, 2);
    }

    @Test
    void singleplayerMovesToSurfaceOrKeepsYUnderCeiling() throws Exception {
        // The player starts at (-280, -100), so the target is (-230, -80), and the move lands on
        // the block centre (-229.5, -79.5).
        ServerPlayer sp = Launcher.openWorld(mc = Game.boot(), "tp", 12345L, -280, -100);
        teleportHere();
        int y = sp.serverLevel().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, -230, -80);
        assertEquals(List.of(-229.5, (double) y, -79.5), List.of(mc.player.getX(), mc.player.getY(), mc.player.getZ()));
        sp.teleportTo(sp.server.getLevel(Level.NETHER), 0.5, 40, 0.5, 0, 0);
        teleportHere();
        assertEquals(List.of(50.5, 40.0, 20.5), List.of(mc.player.getX(), mc.player.getY(), mc.player.getZ()));
        mc.disconnect();
    }

    @Test
    void remoteSendsTpWithGuessedYAndNoPermissionDoesNothing() throws Exception {
        ServerPlayer sp = Launcher.joinRemote(mc = Game.boot(), 12345L, false, "play.example.net", -280, -100);
        mc.player.setPermissionLevel(0);
        Launcher.ticks(mc, 2);
        teleportHere();
        assertEquals(-279.5, mc.player.getX());
        assertEquals(List.of(), mc.getConnection().commands);
        mc.player.setPermissionLevel(2);
        teleportHere();
        // The remote check uses WORLD_SURFACE and whole-block coordinates, unlike the singleplayer
        // check.
        int y = sp.serverLevel().getHeight(Heightmap.Types.WORLD_SURFACE, -230, -80);
        assertEquals(List.of("tp @s -230 " + y + " -80"), mc.getConnection().commands);
        mc.disconnect();
    }
}
