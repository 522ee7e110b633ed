/*
 * Turns a block state and a biome name into a 0xRRGGBB map colour. get() takes a per-state pair of
 * averaged sprite colour and tint class from CACHE, filling it through compute(). compute() picks
 * one quad of the block's baked model and averages that sprite via textureAverage(). get() then
 * multiplies in a biome colour found by substring match and brightens the result. Both caches keep
 * their entries until clearCache().
 */
package dev.seldetra;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Block colour resolved as the mod's own map colour: the sprite the block renders averaged to
 *  one colour, biome-tinted for grass/leaves/water, slightly brightened. Falls back to the
 *  block's map colour when no sprite can be read. */
final class BlockColors {
    /**
     * Block state to {rgb, tint class}, where the class is 0 untinted, 1 grass, 2 foliage, 3
     * water, 4 birch and 5 spruce, as classify() assigns them.
     */
    private static final Map<BlockState, int[]> CACHE = new HashMap<>();
    /**
     * Failures are stored as -1 too, so an unreadable sprite is not read again.
     */
    private static final Map<ResourceLocation, Integer> TEX = new HashMap<>();

    static int get(BlockState st, String biome) {
        if (st.is(Blocks.LAVA)) return 0xE8591A; // fixed lava orange
        // Lava returns before the lookup and never gets an entry. Other states are computed once
        // for all biomes, since only the tint step uses the biome, which must be non-null for a
        // nonzero tint class.
        int[] e = CACHE.computeIfAbsent(st, BlockColors::compute);
        int rgb = e[0];
        return switch (e[1]) {
            case 1 -> scale(mul(rgb, grass(biome)), 1.35f);
            case 2 -> scale(mul(rgb, foliage(biome)), 1.35f);
            // Water drops the sprite colour and returns the biome water colour unscaled.
            case 3 -> waterColor(biome);
            case 4 -> scale(mul(rgb, 0x80A755), 1.35f); // birch foliage tint
            case 5 -> scale(mul(rgb, 0x619961), 1.35f); // spruce foliage tint
            default -> scale(rgb, 1.1f);
        };
    }

    private static int[] compute(BlockState st) {
        int fallback = st.getMapColor(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).col;
        try {
            BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModelShaper().getBlockModel(st);
            // A fixed seed makes every computation pick the same model variant.
            RandomSource rnd = RandomSource.create(42L);
            List<BakedQuad> all = new ArrayList<>();
            // Quads for all six faces plus the unculled ones (null direction) are the candidates.
            for (Direction d : Direction.values()) all.addAll(model.getQuads(st, d, rnd));
            all.addAll(model.getQuads(st, null, rnd));
            // A model with no quads at all uses the block's map colour, untinted; a fluid such as
            // water, whose model is empty, still takes the water tint.
            if (all.isEmpty()) return new int[]{fallback, st.getFluidState().isEmpty() ? 0 : classify(st)};
            // prefer a TOP face (a tinted one if there is one); without a top face take any
            // face, again preferring a tinted one.
            BakedQuad q = null;
            // The first UP quad is kept unless a later UP quad is tinted while the kept one is
            // not.
            for (BakedQuad c : all)
                if (c.getDirection() == Direction.UP && (q == null || (c.isTinted() && !q.isTinted()))) q = c;
            if (q == null) for (BakedQuad c : all)
                if (q == null || (c.isTinted() && !q.isTinted())) q = c;
            int avg = textureAverage(q.getSprite().contents().name());
            if (avg < 0) return new int[]{fallback, 0};
            int tint = 0;
            // Only a tinted quad gets a tint class, so an untinted top face on a leaf-like block
            // stays untinted.
            if (q.isTinted()) tint = classify(st);
            return new int[]{avg, tint};
        } catch (Throwable t) {
            // Any throwable falls back to the map colour, untinted, and that pair is cached like a
            // computed one.
            return new int[]{fallback, 0};
        }
    }

    /** Alpha-weighted average of the sprite's first square frame; nearly transparent pixels
     *  are skipped. Returns -1 when the texture can't be read. */
    private static int textureAverage(ResourceLocation sprite) {
        Integer cached = TEX.get(sprite);
        if (cached != null) return cached;
        int result = -1;
        try {
            // Sprite ns:path is read from ns:textures/path.png.
            ResourceLocation file = ResourceLocation.fromNamespaceAndPath(
                    sprite.getNamespace(), "textures/" + sprite.getPath() + ".png");
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(file);
            if (res.isPresent()) try (InputStream in = res.get().open(); NativeImage img = NativeImage.read(in)) {
                long r = 0, g = 0, b = 0, a = 0;
                // Only the first min(height, width) rows are read, so a vertical strip of
                // animation frames counts only its top frame.
                for (int y = 0, h = Math.min(img.getHeight(), img.getWidth()); y < h; y++)
                    for (int x = 0; x < img.getWidth(); x++) {
                        // The low byte is taken as red, bits 16-23 as blue and the top byte as
                        // alpha.
                        int p = img.getPixelRGBA(x, y), al = p >>> 24;
                        if (al < 16) continue;
                        // Alpha weighting: red 200 at alpha 255 plus red 0 at alpha 64 gives 51000
                        // / 319 = 159.
                        r += (long) (p & 255) * al; g += (long) ((p >> 8) & 255) * al; b += (long) ((p >> 16) & 255) * al; a += al;
                    }
                if (a > 0) result = ((int) (r / a) << 16) | ((int) (g / a) << 8) | (int) (b / a);
            }
        } catch (Throwable ignored) {}
        TEX.put(sprite, result);
        return result;
    }

    static void clearCache() { CACHE.clear(); TEX.clear(); }

    /**
     * Channel-wise product divided by 255. White leaves b unchanged, and 128 * 200 / 255 truncates
     * to 100.
     */
    static int mul(int a, int b) {
        return (((a >> 16) & 255) * ((b >> 16) & 255) / 255) << 16
             | (((a >> 8) & 255) * ((b >> 8) & 255) / 255) << 8
             | (a & 255) * (b & 255) / 255;
    }

    /**
     * Each channel is scaled and clamped alone: 0xC86432 * 1.35 gives 255, 135, 67, i.e. 0xFF8743,
     * so a clamped channel shifts the hue.
     */
    static int scale(int rgb, float f) {
        int r = Math.min(255, (int) (((rgb >> 16) & 255) * f));
        int g = Math.min(255, (int) (((rgb >> 8) & 255) * f));
        int b = Math.min(255, (int) ((rgb & 255) * f));
        return (r << 16) | (g << 8) | b;
    }

    private static int classify(BlockState st) {
        // Any state with a fluid, waterlogged blocks included, classifies as water.
        if (st.is(Blocks.WATER) || !st.getFluidState().isEmpty()) return 3;
        // Birch and spruce leaves are tested before the LEAVES tag they also belong to.
        if (st.is(Blocks.BIRCH_LEAVES)) return 4;
        if (st.is(Blocks.SPRUCE_LEAVES)) return 5;
        if (st.is(BlockTags.LEAVES) || st.is(Blocks.VINE) || st.is(Blocks.LILY_PAD)) return 2;
        return 1; // grass-style tint
    }

    static int waterColor(String b) {
        // The first match wins, so lukewarm must be tested before warm, which it contains.
        if (b.contains("lukewarm")) return 0x45ADF2;
        if (b.contains("warm")) return 0x43D5EE;
        if (b.contains("frozen")) return 0x3938C9;
        if (b.contains("cold")) return 0x3D57D6;
        if (b.contains("swamp") || b.contains("mangrove")) return 0x617B64;
        return 0x3F76E4;
    }

    static int grass(String b) {
        // Order matters here too: dark_forest is caught before the forest test, and a snowy taiga
        // takes the snowy colour.
        if (b.contains("jungle") || b.contains("bamboo")) return 0x59C93C;
        if (b.contains("swamp") || b.contains("mangrove")) return 0x6A7039;
        if (b.contains("dark_forest")) return 0x507A32;
        if (b.contains("badlands") || b.contains("mesa")) return 0x90814D;
        if (b.contains("desert") || b.contains("savanna")) return 0xBFB755;
        if (b.contains("snowy") || b.contains("frozen") || b.contains("ice")) return 0x80B497;
        if (b.contains("taiga") || b.contains("grove")) return 0x86B783;
        if (b.contains("windswept") || b.contains("hills") || b.contains("peaks") || b.contains("slopes")) return 0x8ab689;
        if (b.contains("meadow")) return 0x83bb6d;
        if (b.contains("cherry")) return 0xb6db61;
        if (b.contains("forest") || b.contains("birch")) return 0x79c05a;
        return 0x91bd59;
    }

    static int foliage(String b) {
        if (b.contains("jungle") || b.contains("bamboo")) return 0x30BB0B;
        if (b.contains("swamp") || b.contains("mangrove")) return 0x6A7039;
        if (b.contains("dark_forest")) return 0x507A32;
        if (b.contains("badlands") || b.contains("mesa") || b.contains("desert") || b.contains("savanna")) return 0xAEA42A;
        if (b.contains("snowy") || b.contains("frozen") || b.contains("ice") || b.contains("taiga") || b.contains("grove")) return 0x60A17B;
        return 0x77AB2F;
    }
}
