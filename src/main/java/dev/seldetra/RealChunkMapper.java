package dev.seldetra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * Paints the REAL loaded world around the player onto the map, so the explored map looks
 * like the actual world. Throttled, in a player-outward ring order.
 * Only uses already loaded chunks — never forces chunk loading or generation.
 */
final class RealChunkMapper {
    private RealChunkMapper() {}

    private static int tick = 0;
    private static int cursor = 0;
    private static int[] order = new int[0]; // flat dx,dz pairs, nearest first
    private static int orderRadius = -1;

    /**
     * Chunk offsets inside a circle, sorted nearest first. E.g. radius 3 gives 29 offsets. The
     * cursor restarts at the nearest.
     */
    private static void rebuild(int radius) {
        List<int[]> l = new ArrayList<>();
        for (int dz = -radius; dz <= radius; dz++)
            for (int dx = -radius; dx <= radius; dx++)
                if (dx * dx + dz * dz <= radius * radius) l.add(new int[]{dx, dz});
        l.sort(Comparator.comparingInt(a -> a[0] * a[0] + a[1] * a[1]));
        order = new int[l.size() * 2];
        for (int i = 0; i < l.size(); i++) { order[i * 2] = l.get(i)[0]; order[i * 2 + 1] = l.get(i)[1]; }
        orderRadius = radius;
        cursor = 0;
    }

    private static void paint(Minecraft mc, int cx, int cz) {
        // Passing false means an unloaded chunk returns null instead of being loaded or generated.
        LevelChunk ch = mc.level.getChunkSource().getChunk(cx, cz, ChunkStatus.FULL, false);
        if (ch != null) MapData.putRealChunk(ch);
    }

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || !MapStore.hasWorld() || MapStore.busy()) return;
        // One chunk beyond render distance, minimum 3.
        int radius = Math.max(2, mc.options.renderDistance().get()) + 1;
        if (radius != orderRadius) rebuild(radius);
        int pcx = mc.player.chunkPosition().x, pcz = mc.player.chunkPosition().z;
        // every 4th tick: the 5×5 around the player
        tick++;
        // Every 4th tick, the 5×5 around the player is repainted regardless of where the cursor
        // stands.
        if (tick % 4 == 0) {
            for (int dz = -2; dz <= 2; dz++)
                for (int dx = -2; dx <= 2; dx++) paint(mc, pcx + dx, pcz + dz);
        }
        // ... plus the rest of the ring, batched in order
        int ring = order.length / 2;
        // At most 14 ring chunks per tick, with the cursor wrapping. A 29-offset ring takes 3
        // ticks per sweep. Offsets are relative to the current chunk, so the sweep follows the
        // player.
        int budget = Math.min(ring, 14);
        for (int i = 0; i < budget; i++) {
            if (cursor >= ring) cursor = 0;
            paint(mc, pcx + order[cursor * 2], pcz + order[cursor * 2 + 1]);
            cursor++;
        }
    }
}
