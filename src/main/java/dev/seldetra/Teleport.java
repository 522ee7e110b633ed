/*
 * Moves the local player to a block column, either on the integrated server's thread or through a
 * tp command. to chooses between the two by checking whether a single-player server is running.
 */
package dev.seldetra;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

/** Teleport for players with permission level 2: directly on the integrated server, otherwise via a tp command. */
final class Teleport {

    private Teleport() {}

    static boolean allowed() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && p.hasPermissions(2);
    }

    static void to(int x, int z) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || !allowed()) {
            return;
        }
        IntegratedServer srv = mc.getSingleplayerServer();
        if (srv != null) {
            UUID id = p.getUUID();
            // Runs on the server thread, where the player is looked up again by UUID; if that
            // player is gone, nothing happens.
            srv.execute(() -> {
                ServerPlayer sp = srv.getPlayerList().getPlayer(id);
                if (sp == null) {
                    return;
                }
                ServerLevel lvl = sp.serverLevel();
                // Loads the target chunk to full status first, so the heightmap read below has
                // data.
                lvl.getChunk(x >> 4, z >> 4, ChunkStatus.FULL, true);
                // In a dimension with a ceiling the current Y is kept; elsewhere the top
                // motion-blocking, non-leaf block is used.
                int y = lvl.dimensionType().hasCeiling()
                        ? (int) sp.getY()
                        : lvl.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Adding 0.5 centres the player in the block, and Y stays at least two above the
                // minimum build height.
                sp.teleportTo(lvl, x + 0.5, Math.max(y, lvl.getMinBuildHeight() + 2), z + 0.5, sp.getYRot(), sp.getXRot());
            });
        } else if (mc.getConnection() != null) {
            int y = Waypoints.guessY(x, z);
            mc.getConnection().sendCommand("tp @s " + x + " " + y + " " + z);
        }
    }
}
