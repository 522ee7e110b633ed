// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache (host stand-in, not the real class).
package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** The level's generator and its chunks, generated on first load. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState structureState;
    /**
     * Chunks are kept for good, since nothing here unloads them the way Minecraft's cache does.
     */
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState rs, ChunkGeneratorStructureState st) {
        this.level = level;
        this.generator = generator;
        this.randomState = rs;
        this.structureState = st;
    }

    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }
    public ChunkGeneratorStructureState getGeneratorState() { return structureState; }

    public LevelChunk getChunk(int cx, int cz, boolean load) {
        long k = ChunkPos.asLong(cx, cz);
        return load ? chunks.computeIfAbsent(k, x -> new LevelChunk(level, new ChunkPos(cx, cz), generator, randomState)) : chunks.get(k);
    }
}
