/*
 * Runs the world generator's placement rules over a square of chunks to find structure starts,
 * then records one icon per start and the footprint of each piece. scan tests each chunk not yet
 * in scanned against every structure set, with Z rows running in parallel. startAt chooses one
 * structure from a multi-entry set and generate produces its start, which register filters and
 * records. ICONS, PER_CHUNK, scanned and found are shared by scan workers and readers, so they use
 * concurrent collections or the class lock. ready is false while a scan runs, and clear empties
 * the shared data so the next scan searches everything again.
 */
package dev.seldetra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Finds structure starts around a chunk with the world generator, keeps an icon per structure and
 * records each piece's footprint per chunk together with a block used to paint it.
 */
final class Structures {

    /** A structure to draw an icon for, placed at the centre of its bounding box. */
    record Icon(String id, int x, int z) {}

    /**
     * Scan workers append to this while drawing code reads it; scanned stops a chunk from being
     * searched twice between clears.
     */
    private static final ConcurrentLinkedQueue<Icon> ICONS =
            new ConcurrentLinkedQueue<>();

    static Collection<Icon> icons() {
        return ICONS;
    }

    /** A structure piece's footprint, top Y and the block used to paint it. */
    record Painted(int minX, int maxX, int minZ, int maxZ, int topY, BlockState state) {}

    /**
     * Maps a chunk key to every painted piece whose footprint overlaps that chunk; one Painted
     * object can sit in several queues.
     */
    private static final Map<Long, ConcurrentLinkedQueue<Painted>> PER_CHUNK =
            new ConcurrentHashMap<>();

    static volatile boolean enabled = Config.structures;
    /**
     * False only while scan runs; scan's finally block sets it back even when the scan throws.
     */
    static volatile boolean ready = true;
    /**
     * Counts starts that passed register's filters, across all scans since the last clear.
     */
    static volatile int found;
    /** When true, also include structures generated in underground steps. */
    static volatile boolean keepAll;
    /**
     * Holds keys of structure sets that have already logged a failure, so each failing set warns
     * only once; clear leaves it untouched.
     */
    private static final Set<String> logged =
            Collections.synchronizedSet(new HashSet<>());

    /** Chunks already tested for structures: tracked so incremental scans skip previously searched areas. */
    private static final Set<Long> scanned = ConcurrentHashMap.newKeySet();

    /**
     * Does not reset logged, keepAll or ready.
     */
    static void clear() {
        PER_CHUNK.clear();
        scanned.clear();
        ICONS.clear();
        found = 0;
    }

    /**
     * Packs chunk X into the high 32 bits and chunk Z, masked to unsigned, into the low 32 bits,
     * so each pair gives a distinct key. For example key(1, -1) is 0x1_FFFFFFFF; without the mask
     * a negative Z would sign-extend and flip all the X bits.
     */
    static long key(int cx, int cz) {
        return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
    }

    static Collection<Painted> at(int cx, int cz) {
        // Returns null, not an empty collection, for a chunk with no recorded pieces.
        return PER_CHUNK.get(key(cx, cz));
    }

    static void scan(Gen lvl, int cx0, int cz0, int radius) {
        // Without a registry access and a template manager nothing can be generated, so the call
        // leaves ready true and returns.
        if (lvl.access == null || lvl.templateManager == null) {
            ready = true;
            return;
        }
        ready = false;
        try {
            ChunkGeneratorStructureState st = lvl.structureState;
            ChunkGenerator gen = lvl.gen;
            List<Holder<StructureSet>> sets = st.possibleStructureSets();
            // The searched square reaches 8 chunks beyond radius on each side: cx0 = 0 with radius
            // 4 covers chunks -12 to 12 on that axis.
            int r = radius + 8;
            // Z rows run in parallel on the common fork-join pool and each worker walks its row in
            // X, so register and everything it touches must accept concurrent calls.
            IntStream.rangeClosed(cz0 - r, cz0 + r)
                    .parallel()
                    .forEach(z -> {
                        for (int x = cx0 - r; x <= cx0 + r; x++) {
                            // A chunk is marked before its sets are tested, so a chunk where a set
                            // threw is not retried until clear.
                            if (!scanned.add(key(x, z))) {
                                continue; // already searched in a previous (incremental) pass
                            }
                            for (Holder<StructureSet> set : sets) {
                                try {
                                    StructurePlacement p = set.value().placement();
                                    // Skips sets whose placement puts no start in this chunk
                                    // before any generation work is done.
                                    if (!p.isStructureChunk(st, x, z)) {
                                        continue;
                                    }
                                    StructureStart start = startAt(lvl, gen, st, set.value(), new ChunkPos(x, z));
                                    if (start != null) {
                                        register(lvl, set, start);
                                    }
                                } catch (Throwable err) {
                                    // A failure in one set is caught here, so the other sets and
                                    // chunks still run.
                                    if (logged.add(String.valueOf(set.unwrapKey()))) {
                                        SeldeTra.LOG.warn(
                                                "structure set {} failed: {}", set.unwrapKey(), err.toString());
                                    }
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            // Catches errors outside the per-set handler, such as reading the possible sets; the
            // finally block still restores ready and logs the running total.
            SeldeTra.LOG.error("structure scan failed", e);
        } finally {
            ready = true;
            SeldeTra.LOG.info("SeldeTra structures found: {}", found);
        }
    }

    /** Picks which structure (vanilla rule) starts in this chunk, then generates it. */
    private static StructureStart startAt(
            Gen lvl, ChunkGenerator gen, ChunkGeneratorStructureState st, StructureSet set, ChunkPos chunk) {
        // Copied into a mutable list because picks that fail are removed below.
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>(set.structures());
        // A single entry is generated directly, without drawing from the random source.
        if (entries.size() == 1) {
            return generate(lvl, gen, st, entries.get(0), chunk);
        }
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        // Seeding from the level seed and the chunk coordinates makes the pick repeatable for the
        // same world and chunk.
        random.setLargeFeatureSeed(st.getLevelSeed(), chunk.x, chunk.z);
        int total = 0;
        for (var e : entries) {
            total += e.weight();
        }
        // Weighted draw: a number in 0..total-1 is reduced by each weight until it goes negative,
        // and the last entry takes whatever is left. With weights 3 and 1, draws 0 to 2 pick the
        // first entry and draw 3 picks the second.
        while (!entries.isEmpty() && total > 0) {
            int draw = random.nextInt(total);
            int idx = 0;
            for (; idx < entries.size() - 1; idx++) {
                draw -= entries.get(idx).weight();
                if (draw < 0) {
                    break;
                }
            }
            StructureSet.StructureSelectionEntry picked = entries.get(idx);
            StructureStart s = generate(lvl, gen, st, picked, chunk);
            if (s != null) {
                return s;
            }
            // A pick with no valid start leaves the pool, and the next draw continues the same
            // random sequence over the remaining weights; null comes back once no weight remains.
            entries.remove(idx);
            total -= picked.weight();
        }
        return null;
    }

    private static StructureStart generate(
            Gen lvl,
            ChunkGenerator gen,
            ChunkGeneratorStructureState st,
            StructureSet.StructureSelectionEntry entry,
            ChunkPos chunk) {
        Structure structure = entry.structure().value();
        // The biome test handed to generate accepts only biomes listed by this structure.
        Predicate<Holder<Biome>> inBiome = structure.biomes()::contains;
        StructureStart s = structure.generate(
                lvl.access,
                gen,
                gen.getBiomeSource(),
                lvl.randomState,
                lvl.templateManager,
                st.getLevelSeed(),
                chunk,
                0,
                lvl.heightAccessor,
                inBiome);
        // Invalid starts become null, so callers need only a null check.
        return s.isValid() ? s : null;
    }

    /** Whether the structure generates in an underground or stronghold step. */
    private static boolean underground(Structure s) {
        GenerationStep.Decoration d = s.step();
        return d == GenerationStep.Decoration.UNDERGROUND_STRUCTURES
                || d == GenerationStep.Decoration.STRONGHOLDS
                || d == GenerationStep.Decoration.UNDERGROUND_DECORATION
                || d == GenerationStep.Decoration.UNDERGROUND_ORES;
    }

    private static void register(Gen lvl, Holder<StructureSet> set, StructureStart start) {
        // Unless keepAll is set, starts whose structure generates in an underground, stronghold,
        // underground decoration or underground ore step are dropped before anything is recorded
        // or counted.
        if (!keepAll && underground(start.getStructure())) {
            return; // hide underground structures
        }
        // Stays "unknown" if the registry throws or has no key; StructureIcons then treats the
        // icon as modded.
        String sid = "unknown";
        try {
            ResourceLocation key = lvl.access
                    .registryOrThrow(Registries.STRUCTURE)
                    .getKey(start.getStructure());
            if (key != null) {
                sid = key.toString();
            }
        } catch (Throwable ignored) {
        }
        // skip Lost Cities structures
        if (sid.startsWith("lostcities:")) {
            return;
        }
        BoundingBox sb = start.getBoundingBox();
        // The icon sits at the integer centre of the whole start's box, so X running from 100 to
        // 131 gives 115.
        ICONS.add(new Icon(sid, (sb.minX() + sb.maxX()) / 2, (sb.minZ() + sb.maxZ()) / 2));
        // The paint block comes from the structure type id, not the structure id, so all starts of
        // one type share a block.
        String name = structureName(start);
        BlockState state = colour(name);
        synchronized (Structures.class) { found++; } // register runs on parallel scan workers
        for (StructurePiece piece : start.getPieces()) {
            BoundingBox bb = piece.getBoundingBox();
            Painted p = new Painted(bb.minX(), bb.maxX(), bb.minZ(), bb.maxZ(), bb.maxY(), state);
            // Each piece is added to every chunk its box overlaps. The shift by 4 rounds toward
            // negative infinity, so X from -5 to 40 spans chunks -1 to 2.
            for (int cx = bb.minX() >> 4; cx <= bb.maxX() >> 4; cx++) {
                for (int cz = bb.minZ() >> 4; cz <= bb.maxZ() >> 4; cz++) {
                    PER_CHUNK
                            .computeIfAbsent(key(cx, cz), k -> new ConcurrentLinkedQueue<>())
                            .add(p);
                }
            }
        }
    }

    /**
     * Looks up the structure's type in the built-in type registry, giving an id such as
     * "minecraft:jigsaw"; a missing key or any exception gives "unknown".
     */
    private static String structureName(StructureStart start) {
        try {
            Registry<StructureType<?>> reg = BuiltInRegistries.STRUCTURE_TYPE;
            ResourceLocation key = reg.getKey(start.getStructure().type());
            return key == null ? "unknown" : key.toString();
        } catch (Throwable t) {
            return "unknown";
        }
    }

    /**
     * Fallback blocks for types that colour does not name; the array order decides which type gets
     * which block.
     */
    private static final BlockState[] PALETTE = {
        Blocks.COBBLESTONE.defaultBlockState(),
        Blocks.OAK_PLANKS.defaultBlockState(),
        Blocks.SPRUCE_PLANKS.defaultBlockState(),
        Blocks.STONE.defaultBlockState(),
        Blocks.BIRCH_PLANKS.defaultBlockState()
    };

    /** Block used to paint a structure type's pieces; other types get a palette block picked by hash. */
    private static BlockState colour(String id) {
        String s = id.toLowerCase(Locale.ROOT);
        if (s.contains("jigsaw")) {
            return Blocks.OAK_PLANKS.defaultBlockState(); // jigsaw structures such as villages
        }
        if (s.contains("desert_pyramid")) {
            return Blocks.SANDSTONE.defaultBlockState();
        }
        if (s.contains("jungle_temple")) {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (s.contains("swamp_hut")) {
            return Blocks.SPRUCE_PLANKS.defaultBlockState();
        }
        if (s.contains("igloo")) {
            return Blocks.SNOW_BLOCK.defaultBlockState();
        }
        if (s.contains("mansion")) {
            return Blocks.DARK_OAK_PLANKS.defaultBlockState();
        }
        if (s.contains("monument")) {
            return Blocks.PRISMARINE_BRICKS.defaultBlockState();
        }
        if (s.contains("shipwreck")) {
            return Blocks.SPRUCE_PLANKS.defaultBlockState();
        }
        if (s.contains("ruined_portal")) {
            return Blocks.NETHERRACK.defaultBlockState();
        }
        if (s.contains("ocean_ruin")) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        // Masking clears the sign bit, so the remainder is 0 to 4 even for a negative hash, and
        // the same id always gets the same block.
        return PALETTE[(s.hashCode() & 0x7FFFFFFF) % PALETTE.length];
    }
}
