// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (host stand-in, not the real class).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * teleportTo only swaps the level, position and rotation, unlike Minecraft, which also removes the
 * player from the old level and adds it to the new one.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Moves the player, to another dimension too; the player's client follows. */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        setLevel(to);
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        if (connection != null) connection.teleport(this);
    }
}
