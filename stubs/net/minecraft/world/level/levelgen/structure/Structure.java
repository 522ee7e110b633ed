// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A structure: where it may start (biomes), its generation step and type, and how its pieces are laid out. */
public class Structure {
    /** Piece layouts; single-box layouts use the given footprint and height. */
    public enum Layout {
        /**
         * Layout has no counterpart in Minecraft, where each structure type is its own Structure
         * subclass that builds its own pieces; here every structure is this one class and Layout
         * picks a fixed arrangement of boxes.
         */
        VILLAGE(0, 0), OUTPOST(9, 20), MINESHAFT(0, 0), SHIPWRECK(0, 0),
        PYRAMID(21, 15), IGLOO(7, 5), HUT(7, 7), TEMPLE(12, 10);

        final int size, tall;

        Layout(int size, int tall) { this.size = size; this.tall = tall; }
    }

    private final StructureType<?> type;
    private final HolderSet<Biome> biomes;
    private final GenerationStep.Decoration step;
    private final Layout layout;

    public Structure(StructureType<?> type, HolderSet<Biome> biomes, GenerationStep.Decoration step, Layout layout) {
        this.type = type;
        this.biomes = biomes;
        this.step = step;
        this.layout = layout;
    }

    public StructureType<?> type() { return type; }
    public HolderSet<Biome> biomes() { return biomes; }
    public GenerationStep.Decoration step() { return step; }

    /** A start in this chunk, or INVALID_START when the biome at the chunk centre fails the predicate. */
    public StructureStart generate(RegistryAccess access, ChunkGenerator gen, BiomeSource source, RandomState rs,
                                   StructureTemplateManager templates, long seed, ChunkPos chunk, int references,
                                   LevelHeightAccessor level, Predicate<Holder<Biome>> validBiome) {
        // This stub ignores access and templates and lays out plain boxes, whereas Minecraft's
        // generate asks the subclass's findGenerationPoint for a start position and tests the
        // biome there.
        int x = chunk.getMiddleBlockX(), z = chunk.getMiddleBlockZ();
        int floor = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs) - 1;
        if (!validBiome.test(source.getNoiseBiome(x >> 2, floor >> 2, z >> 2, rs.sampler()))) return StructureStart.INVALID_START;
        WorldgenRandom r = new WorldgenRandom(new LegacyRandomSource(0L));
        r.setLargeFeatureSeed(seed, chunk.x, chunk.z);
        List<StructurePiece> pieces = new ArrayList<>();
        int top = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs) - 1;
        switch (layout) {
            case VILLAGE -> {
                box(pieces, x, top, z, 7, 7, 4);
                pieces.add(new StructurePiece(new BoundingBox(x - 20, top, z - 1, x + 20, top, z + 1)));
                pieces.add(new StructurePiece(new BoundingBox(x - 1, top, z - 20, x + 1, top, z + 20)));
                for (int i = 5 + r.nextInt(5); i > 0; i--) {
                    int px = x + r.nextInt(49) - 24, pz = z + r.nextInt(49) - 24;
                    int w = 5 + r.nextInt(5), d = 5 + r.nextInt(5), h = 4 + r.nextInt(4);
                    int y = gen.getBaseHeight(px, pz, Heightmap.Types.OCEAN_FLOOR_WG, level, rs) - 1;
                    if (y >= gen.getSeaLevel() - 1) box(pieces, px, y, pz, w, d, h);
                }
            }
            case OUTPOST -> {
                box(pieces, x, top, z, layout.size, layout.size, layout.tall);
                for (int i = 0; i < 2; i++) {
                    int px = x + r.nextInt(25) - 12, pz = z + r.nextInt(25) - 12;
                    box(pieces, px, gen.getBaseHeight(px, pz, Heightmap.Types.WORLD_SURFACE_WG, level, rs) - 1, pz, 5, 5, 4);
                }
            }
            case SHIPWRECK -> {
                int len = 16 + r.nextInt(10);
                if (r.nextBoolean()) box(pieces, x, floor - 1, z, len, 6, 8);
                else box(pieces, x, floor - 1, z, 6, len, 8);
            }
            case MINESHAFT -> {
                int y = Math.max(level.getMinBuildHeight() + 10, floor - 20 - r.nextInt(25));
                box(pieces, x, y, z, 9, 9, 5);
                int cx = x, cz = z;
                for (int i = 4 + r.nextInt(6); i > 0; i--) {
                    int len = 8 + r.nextInt(24), dir = r.nextInt(4);
                    int ex = cx + (dir == 0 ? len : dir == 1 ? -len : 0), ez = cz + (dir == 2 ? len : dir == 3 ? -len : 0);
                    pieces.add(new StructurePiece(new BoundingBox(Math.min(cx, ex) - 1, y, Math.min(cz, ez) - 1,
                            Math.max(cx, ex) + 1, y + 2, Math.max(cz, ez) + 1)));
                    cx = ex;
                    cz = ez;
                }
            }
            case PYRAMID -> box(pieces, x, top - layout.tall + 5, z, layout.size, layout.size, layout.tall);
            default -> box(pieces, x, top, z, layout.size, layout.size, layout.tall);
        }
        return new StructureStart(this, chunk, references, pieces);
    }

    /** A w x d piece centred on (cx, cz), from y up h blocks. */
    private static void box(List<StructurePiece> pieces, int cx, int y, int cz, int w, int d, int h) {
        int x0 = cx - w / 2, z0 = cz - d / 2;
        pieces.add(new StructurePiece(new BoundingBox(x0, y, z0, x0 + w - 1, y + h - 1, z0 + d - 1)));
    }
}
