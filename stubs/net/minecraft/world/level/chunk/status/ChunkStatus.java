// Stand-in for Minecraft's net.minecraft.world.level.chunk.status.ChunkStatus (host stand-in, not the real class).
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    /**
     * Only FULL exists here; Minecraft also defines the earlier generation statuses.
     */
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private ChunkStatus(String name) {}
}
