// Stand-in for Minecraft's net.minecraft.world.level.chunk.status.ChunkStatus (host stand-in, not the real class).
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus("empty");
    public static final ChunkStatus NOISE = new ChunkStatus("noise");
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
