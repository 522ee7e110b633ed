package dev.seldetra;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The world map model. World space is divided into 32x32-chunk "regions", each backed by ONE
 * NativeImage and its own GPU texture. Only regions that have been painted get memory. Textures
 * are re-uploaded only when marked dirty, and capped per call.
 */
final class MapData {
    static final int RPX = 512;                                  // pixels per region
    static final Map<Long, Region> REGIONS = new HashMap<>();
    static int chunks;                                           // chunks with a non-empty flag

    /**
     * Per-chunk paint state stored in r.flags. RENDERED (2) is set only by putRealChunk, and
     * neither the scanner nor shared data paint over a chunk at RENDERED or above.
     */
    static final byte NONE = 0, SCANNED = 1, RENDERED = 2, SHARED = 3;

    static final class Region {
        final int rx, rz;
        final NativeImage img;
        final DynamicTexture tex;
        final ResourceLocation id;
        boolean dirty;     // pixels changed since last GPU upload
        boolean saveDirty; // pixels changed since last disk flush
        final byte[] flags = new byte[32 * 32];  // per-chunk scan state (see NONE/SCANNED/RENDERED/SHARED)
        Region(int rx, int rz) {
            this(rx, rz, new NativeImage(NativeImage.Format.RGBA, RPX, RPX, true));
        }

        /** Adopt an existing image (restored from disk). */
        Region(int rx, int rz, NativeImage image) {
            this.rx = rx;
            this.rz = rz;
            this.img = image;
            this.tex = new DynamicTexture(img);
            this.id = ResourceLocation.fromNamespaceAndPath("seedgen_map", "region/" + rx + "_" + rz);
            Minecraft.getInstance().getTextureManager().register(id, tex);
            try {
                tex.setFilter(false, false);   // nearest-neighbor => crisp zoom
            }
            catch (Throwable ignored) {
            }
        }
    }

    static long key(int rx, int rz) {
        // rx fills the high 32 bits and rz the low 32. The mask stops a negative rz from
        // sign-extending over rx: rx=1, rz=-1 gives 0x00000001_FFFFFFFF, where unmasked it would
        // be all ones.
        return ((long) rx << 32) ^ (rz & 0xffffffffL);
    }

    static Region get(int rx, int rz) {
        return REGIONS.get(key(rx, rz));
    }

    static void clear() {
        TextureManager tm = Minecraft.getInstance().getTextureManager();
        for (Region r : REGIONS.values()) {
            try {
                tm.release(r.id);
            }
            catch (Throwable ignored) {
            }
        } // frees GPU texture + image
        REGIONS.clear();
        chunks = 0;
    }

    static void put(int cx, int cz, Sampler s) {
        // Never let the sampler overwrite a chunk already painted from the actual game world.
        if (flag(cx, cz) >= RENDERED) return;
        paintChunk(cx, cz, s, SCANNED);
    }

    /** Paint a chunk from the loaded level and mark it RENDERED. Hidden blocks (air, invisible
     *  blocks without fluid) are stepped past; a chunk with too many hidden columns is skipped
     *  unless it is already RENDERED. Changed overworld chunks are queued to ClientNet. */
    static void putRealChunk(LevelChunk chunk) {
        ChunkPos cp = chunk.getPos();
        int cx = cp.x, cz = cp.z;
        Sampler s = new Sampler();
        int bad = 0;
        int min = chunk.getMinBuildHeight();
        Minecraft mc = Minecraft.getInstance();
        boolean overworld = mc.level != null && mc.level.dimension() == Level.OVERWORLD;
        // Dimensions with a ceiling: instead of the heightmap, walk up from just above the player
        // until the first hidden block.
        boolean ceil = mc.level != null && mc.level.dimensionType().hasCeiling();
        int maxY = chunk.getMaxBuildHeight() - 2;
        int startY = ceil && mc.player != null
                ? Math.max(min + 1, Math.min(maxY, mc.player.getBlockY() + 1)) : 0;
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int o = z * 16 + x;
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((cx << 4) + x, 0, (cz << 4) + z);
                int h, floor;
                if (ceil) {
                    int y = startY, air = 0;
                    // The walk up is capped at 40 blocks and stops below maxY. h ends at the first
                    // hidden block, or at the cap.
                    for (; air < 40 && y < maxY; y++, air++) {
                        pos.setY(y);
                        BlockState b = chunk.getBlockState(pos);
                        if (hidden(b)) break;
                    }
                    h = y;
                    floor = y;
                    pos.setY(h);
                } else {
                    h = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    floor = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
                    pos.setY(h);
                }
                BlockState state = chunk.getBlockState(pos);
                // Step down past hidden blocks, at most lim blocks.
                int d = 0, lim = ceil ? 200 : 24;
                // The walk down is bounded by lim and by the world's minimum height.
                while (d < lim && hidden(state) && h > min) {
                    h--;
                    pos.setY(h);
                    state = chunk.getBlockState(pos);
                    d++;
                }
                if (hidden(state)) {
                    bad++;
                } else {
                    s.top[o] = state;
                    s.height[o] = h;
                    s.floor[o] = floor;
                    s.water[o] = !state.getFluidState().isEmpty()
                            && !state.getFluidState().is(FluidTags.LAVA);
                    // biome at the sample's own height
                    s.biome[o] = chunk.getNoiseBiome(x >> 2, h >> 2, z >> 2).unwrapKey().orElse(Biomes.PLAINS);
                }
            }
        }
        // Mostly hidden columns: skip the chunk unless it is already RENDERED.
        if (bad > 48 && flag(cx, cz) != RENDERED) return;
        // MIN_VALUE marks a hole so that color() ignores it as a north neighbour. Holes keep their
        // existing pixel in paintChunk.
        for (int i = 0; i < 256; i++) if (s.top[i] == null) s.height[i] = Integer.MIN_VALUE;   // holes are ignored by hillshade
        lastChanged = false;
        // Only changed overworld chunks are shared.
        int[] rgb = paintChunk(cx, cz, s, RENDERED);
        if (lastChanged && overworld) ClientNet.queue(cx, cz, rgb);
    }

    private static boolean lastChanged;

    /** Empty space: air, or invisible-shaped blocks without fluid. */
    private static boolean hidden(BlockState st) {
        return st.isAir() || (st.getRenderShape() == RenderShape.INVISIBLE && st.getFluidState().isEmpty());
    }

    /** Paint a shared 16x16 RGB record (768 bytes) into the overworld map, unless the chunk is
     *  already RENDERED or SHARED, and mark it SHARED. */
    static void putShared(int cx, int cz, byte[] rgb) {
        // 768 is 256 pixels times 3 bytes of RGB.
        if (rgb == null || rgb.length != 768) return;
        if (flag(cx, cz) >= RENDERED) return;
        ClientLevel lv = Minecraft.getInstance().level;
        if (lv == null || lv.dimension() != Level.OVERWORLD) return;   // no cross-dimension paint
        int rx = Math.floorDiv(cx, 32), rz = Math.floorDiv(cz, 32);
        Region r = REGIONS.computeIfAbsent(key(rx, rz), k -> new Region(rx, rz));
        int bx = Math.floorMod(cx, 32) * 16, bz = Math.floorMod(cz, 32) * 16;
        for (int i = 0; i < 256; i++) {
            // The & 255 turns signed Java bytes into values from 0 to 255.
            int red = rgb[i * 3] & 255, g = rgb[i * 3 + 1] & 255, b = rgb[i * 3 + 2] & 255;
            r.img.setPixelRGBA(bx + (i & 15), bz + (i >> 4), 0xFF000000 | b << 16 | g << 8 | red);
        }
        r.dirty = true;
        r.saveDirty = true;
        int fi = Math.floorMod(cz, 32) * 32 + Math.floorMod(cx, 32);
        if (r.flags[fi] == NONE) chunks++;
        r.flags[fi] = SHARED;
    }

    static byte flag(int cx, int cz) {
        Region r = REGIONS.get(key(Math.floorDiv(cx, 32), Math.floorDiv(cz, 32)));
        return r == null ? NONE : r.flags[Math.floorMod(cz, 32) * 32 + Math.floorMod(cx, 32)];
    }

    /** Disk restore: adopt a saved image + flags, bypassing paint. The image is closed if the
     *  map already holds that region. */
    static void restore(int rx, int rz, NativeImage img, byte[] flags) {
        // Restore takes ownership of img. It is either adopted by a new Region or closed here.
        if (REGIONS.containsKey(key(rx, rz))) { img.close(); return; }
        Region r = new Region(rx, rz, img);
        // Extra flag bytes are dropped. A short array leaves the remaining chunks at NONE.
        System.arraycopy(flags, 0, r.flags, 0, Math.min(flags.length, r.flags.length));
        // The region is marked for GPU upload only. saveDirty stays false because the image came
        // from disk.
        r.dirty = true;
        REGIONS.put(key(rx, rz), r);
        for (int i = 0; i < r.flags.length; i++) if (r.flags[i] != NONE) { chunks++; Scanner.markDone(rx * 32 + (i & 31), rz * 32 + (i >> 5)); }
    }

    /** Paint a sample grid with the given flag. @return the chunk's 16x16 RGB colours, row-major
     *  X-fastest. */
    private static int[] paintChunk(int cx, int cz, Sampler s, byte fl) {
        int[] outRgb = new int[256];
        // floorDiv and floorMod keep negative chunks in the right region. For example, cx=-1 gives
        // rx=-1, column 31 and bx=496, rather than rx=0.
        int rx = Math.floorDiv(cx, 32), rz = Math.floorDiv(cz, 32);
        Region r = REGIONS.computeIfAbsent(key(rx, rz), k -> new Region(rx, rz));
        int bx = Math.floorMod(cx, 32) * 16, bz = Math.floorMod(cz, 32) * 16;
        // Flags are row-major, X-fastest, 32 per row. restore decodes them back as x=i&31 and
        // z=i>>5.
        int fi = Math.floorMod(cz, 32) * 32 + Math.floorMod(cx, 32);
        // A flag change alone, such as SCANNED to RENDERED, counts as a change even when no pixel
        // differs.
        boolean changed = r.flags[fi] != fl;   // first paint or flag change
        for (int pz = 0; pz < 16; pz++) {
            for (int px = 0; px < 16; px++) {
                int o = pz * 16 + px;
                if (s.top[o] == null && !s.water[o]) {   // no sample: keep the existing pixel
                    outRgb[o] = fromImg(r.img.getPixelRGBA(bx + px, bz + pz));
                    continue;
                }
                int rgb = color(s, o, pz);
                outRgb[o] = rgb;
                // Converts RGB to the image's ABGR layout by swapping the red and blue bytes and
                // forcing opaque alpha. For example, 0x112233 becomes 0xFF332211.
                int abgr = 0xFF000000 | (rgb & 255) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 255);
                if (r.img.getPixelRGBA(bx + px, bz + pz) != abgr) {   // only real changes cost a dirty upload
                    r.img.setPixelRGBA(bx + px, bz + pz, abgr);
                    changed = true;
                }
            }
        }
        if (changed) {
            r.dirty = true;
            r.saveDirty = true;
        }
        // putRealChunk reads this right after the call to decide whether to queue the chunk.
        lastChanged = changed;
        // The count must be taken before the flag is overwritten. Only the first move away from
        // NONE increments it.
        if (r.flags[fi] == NONE) chunks++;
        r.flags[fi] = fl;
        return outRgb;
    }

    /** NativeImage stores ABGR; logic speaks RGB. */
    private static int fromImg(int abgr) {
        // This is the inverse of the swap in paintChunk. Alpha is dropped.
        return (abgr & 255) << 16 | (abgr & 0xFF00) | (abgr >> 16 & 255);
    }

    /** Re-upload dirty regions to the GPU, at most max per call. */
    static void upload(int max) {
        int n = 0;
        for (Region r : REGIONS.values()) {
            if (!r.dirty) continue;
            r.tex.upload();
            r.dirty = false;
            // At most max uploads happen per call. Regions still dirty keep their flag and are
            // uploaded on a later call.
            if (++n >= max) return;
        }
    }

    private static int color(Sampler s, int o, int dz) {
        BlockState st = s.top[o];
        ResourceKey<Biome> bk = s.biome[o];
        String b = bk == null ? "" : bk.location().getPath();
        if (s.water[o]) {
            // depth in blocks (surface − floor): deep water darkens, shallows stay light
            int depth = Math.max(0, s.height[o] - s.floor[o]);
            return BlockColors.scale(BlockColors.waterColor(b),
                    Math.max(0.45f, 1f - depth * 0.011f));
        }
        if (st == null) return 0x6B6E6B;   // no sample: grey
        int base = BlockColors.get(st, b);
        // A colour of 0 from BlockColors falls back to the same grey used for missing samples.
        if (base == 0) base = 0x6B6E6B;
        // Only rows 1 to 15 have a north neighbour inside the sample. Row 0 and holes compare
        // against themselves, which gives the flat factor 0.95.
        int north = (dz >= 1 && s.height[o - 16] != Integer.MIN_VALUE) ? s.height[o - 16] : s.height[o];
        // The step is clamped to ±6 blocks, so the factor stays within 0.74 to 1.16.
        float f = 0.95f + Math.max(-6, Math.min(6, s.height[o] - north)) * 0.035f;   // hillshade from the height step to the north
        return BlockColors.scale(base, f);
    }
}
