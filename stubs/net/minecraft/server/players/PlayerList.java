// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (host stand-in, not the real class).
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * placeNewPlayer only lists the player and posts the login event, unlike Minecraft, which also
 * adds the player to its level and sends the join packets.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {}

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** A player joins: listed, then the login event. */
    public void placeNewPlayer(ServerPlayer p) {
        players.add(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    public void remove(ServerPlayer p) { players.remove(p); }
}
