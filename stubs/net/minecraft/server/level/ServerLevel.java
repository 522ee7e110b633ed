// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (host stand-in, not the real class).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * getChunk ignores the requested ChunkStatus and returns whatever the chunk cache holds, unlike
 * Minecraft, which returns a chunk only once it has reached that status.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final long seed;

    public ServerLevel(MinecraftServer server, WorldDimensions.Dim dim, RegistryAccess access, long seed) {
        super(dim.key(), dim.type(), access);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, dim.generator(), dim.randomState(), dim.structureState());
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public long getSeed() { return seed; }

    @Override
    public LevelChunk getChunk(int cx, int cz, ChunkStatus status, boolean load) { return chunkSource.getChunk(cx, cz, load); }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }
}
