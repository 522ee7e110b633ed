// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientChunkCache (host stand-in, not the real class).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** The chunks the client holds: those within the render distance of the player. */
public class ClientChunkCache {
    private final Minecraft mc;
    private final ServerLevel source;

    public ClientChunkCache(Minecraft mc, ServerLevel source) { this.mc = mc; this.source = source; }

    public LevelChunk getChunk(int cx, int cz, ChunkStatus status, boolean load) {
        if (mc.player == null) return null;
        int rd = mc.options.renderDistance().get();
        var p = mc.player.chunkPosition();
        if (Math.abs(cx - p.x) > rd || Math.abs(cz - p.z) > rd) return null;
        // Ignores load and reads the server level, where Minecraft's client cache only holds
        // chunks the server has sent.
        return source.getChunk(cx, cz, status, true);
    }
}
