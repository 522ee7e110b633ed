// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (host stand-in, not the real class).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.scores.Scoreboard;

/** The client's view of the server level it is in: chunks within the render distance, its entities and players. */
public class ClientLevel extends Level {
    private final Minecraft mc;
    private final ServerLevel source;
    private final ClientChunkCache chunkSource;

    public ClientLevel(Minecraft mc, ServerLevel source) {
        super(source.dimension(), source.dimensionType(), source.registryAccess());
        this.mc = mc;
        this.source = source;
        this.chunkSource = new ClientChunkCache(mc, source);
    }

    public ClientChunkCache getChunkSource() { return chunkSource; }

    @Override
    public LevelChunk getChunk(int cx, int cz, ChunkStatus status, boolean load) { return chunkSource.getChunk(cx, cz, status, load); }

    /** Players in this dimension, the local one in place of its server copy. */
    @Override
    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (ServerPlayer p : source.players()) out.add(mc.player != null && p.getUUID().equals(mc.player.getUUID()) ? mc.player : p);
        return out;
    }

    /**
     * Returns the server level's own entities, where Minecraft's client keeps separate copies that
     * packets keep in sync.
     */
    @Override public List<Entity> entities() { return source.entities(); }
    @Override public Scoreboard getScoreboard() { return source.getScoreboard(); }
    @Override public long getDayTime() { return source.getDayTime(); }

    public Iterable<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>(entities());
        all.addAll(players());
        return all;
    }
}
