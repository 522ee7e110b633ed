/*
 * Bundles a chunk generator with its random state, structure state and height range so that map
 * code can query terrain and structures. A Gen comes either from a live server level or from a
 * typed seed. For a typed seed, manual caches one generator per seed and dimension, starts at most
 * one background build at a time, and returns null until the finished Gen lands in the cache. A
 * failed build is recorded in error so the same key is not retried. forget clears both the cache
 * and error so that builds can run again.
 */
package dev.seldetra;

import com.mojang.serialization.Lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.ServerPacksSource;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.biome.TheEndBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Instances made from a typed seed have no registry access, template manager or level; those
 * fields are null, so callers must check them before use.
 */
final class Gen {

    final ChunkGenerator gen;
    final RandomState randomState;
    final ChunkGeneratorStructureState structureState;
    final RegistryAccess access;
    final StructureTemplateManager templateManager;
    final LevelHeightAccessor heightAccessor;
    /**
     * True for dimensions whose type has a ceiling, which the vanilla nether does.
     */
    final boolean ceiling;
    final int minY;
    /**
     * Exclusive upper build limit, taken from getMaxBuildHeight for a live level or minY + height
     * for a built one.
     */
    final int maxY;
    final ServerLevel level;

    private Gen(ChunkGenerator gen, RandomState randomState, ChunkGeneratorStructureState structureState,
                RegistryAccess access, StructureTemplateManager templateManager, LevelHeightAccessor heightAccessor,
                boolean ceiling, int minY, int maxY, ServerLevel level) {
        this.gen = gen;
        this.randomState = randomState;
        this.structureState = structureState;
        this.access = access;
        this.templateManager = templateManager;
        this.heightAccessor = heightAccessor;
        this.ceiling = ceiling;
        this.minY = minY;
        this.maxY = maxY;
        this.level = level;
    }

    /** Wrap a live level's generator, random state, structure state and template manager. */
    static Gen of(ServerLevel lvl) {
        ServerChunkCache c = lvl.getChunkSource();
        return new Gen(c.getGenerator(), c.randomState(), c.getGeneratorState(), lvl.registryAccess(),
                lvl.getStructureManager(), lvl, lvl.dimensionType().hasCeiling(),
                lvl.getMinBuildHeight(), lvl.getMaxBuildHeight(), lvl);
    }


    // ---- manual-seed mode: build a generator locally from a typed seed ----
    private static final Map<String, Gen> CACHE = new ConcurrentHashMap<>();
    /**
     * Cache key of the build in flight, or null when no build is running.
     */
    private static volatile String building;
    static volatile String error; // build failure for the current seed|dim, so we don't retry each frame
    private static CloseableResourceManager data; // vanilla datapack resources
    private static HolderLookup.Provider vanilla;

    /** Parse the typed seed as a signed 64-bit long; falls back to its string hash (like a world name does). */
    static Long parse(String s) {
        // Null, empty or blank input gives null, which manual treats as "no seed".
        if (s == null) return null;
        s = s.trim();
        if (s.isEmpty()) return null;
        // For example, " 123 " gives 123. Text that is not a number gives its String.hashCode
        // widened to long, so such seeds always fall within the int range.
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return (long) s.hashCode(); }
    }

    /** A built generator for the manual seed on this dimension, or null while it builds. */
    static Gen manual(ResourceKey<Level> dim) {
        Long seedL = parse(Config.manualSeed);
        if (seedL == null) return null;
        // Keys look like "42|minecraft:overworld", so each dimension of a seed is built and cached
        // on its own.
        String key = seedL + "|" + dim.location();
        Gen g = CACHE.get(key);
        if (g != null) return g;
        // error begins with the failed key followed by ": ", so only that exact seed and dimension
        // pair is suppressed. Another key may still start a build.
        if (error != null && error.startsWith(key)) return null;   // build failed — don't retry every tile
        // While any build runs, a request for a different key also returns null; callers simply
        // ask again later.
        if (building != null) return null;                          // one build at a time
        building = key;
        // Clearing error here means that starting a build for a new key discards the record of an
        // earlier failure.
        error = null;
        final long seed = seedL;
        Thread t = new Thread(() -> {
            try {
                // The Gen is put into the cache before the finally block clears building, so once
                // building() turns false the result is either cached or recorded in error.
                CACHE.put(key, build(seed, dim));
                SeldeTra.LOG.info("SeldeTra: built seed generator for {} (seed {})", dim.location(), seed);
            } catch (Throwable e) {
                error = key + ": " + e;
                SeldeTra.LOG.error("SeldeTra: could not build the generator for a typed seed", e);
                ClientHooks.msg("Could not build the seed map from the typed seed (see latest.log): "
                        + e.getClass().getSimpleName());
            } finally {
                building = null;
            }
        }, "seldetra-genbuild");
        // A daemon thread does not keep the JVM running if the game exits mid-build.
        t.setDaemon(true);
        t.start();
        return null;
    }

    /** True while a generator build is in flight. */
    static boolean building() { return building != null; }

    /** Drop all cached generators + error state. */
    static void forget() { CACHE.clear(); error = null; }

    private static synchronized CloseableResourceManager data() {
        if (data == null) {
            PackRepository repo = ServerPacksSource.createVanillaTrustedRepository();
            repo.reload();
            data = new MultiPackResourceManager(PackType.SERVER_DATA, repo.openAllSelected());
        }
        return data;
    }

    /**
     * Created once and shared by all builds. It is synchronized because build threads call it, and
     * two builds for different keys can overlap.
     */
    private static synchronized HolderLookup.Provider vanilla() {
        if (vanilla == null) vanilla = VanillaRegistries.createLookup();
        return vanilla;
    }

    /** Build a vanilla noise generator, random state and structure state for the given dimension from the
     *  typed seed. */
    private static Gen build(long seed, ResourceKey<Level> dim) throws Exception {
        HolderLookup.Provider p = vanilla();

        // dimension type / noise settings / biome source for the requested dimension
        boolean isNether = dim.equals(Level.NETHER), isEnd = dim.equals(Level.END);
        // Any dimension other than the nether or the end, including a modded one, is built with
        // overworld types and settings.
        ResourceKey<DimensionType> dtKey = isNether ? BuiltinDimensionTypes.NETHER
                : isEnd ? BuiltinDimensionTypes.END : BuiltinDimensionTypes.OVERWORLD;
        DimensionType dt = p.lookupOrThrow(Registries.DIMENSION_TYPE).getOrThrow(dtKey).value();
        ResourceKey<NoiseGeneratorSettings> ngsKey = isNether ? NoiseGeneratorSettings.NETHER
                : isEnd ? NoiseGeneratorSettings.END : NoiseGeneratorSettings.OVERWORLD;
        Holder<NoiseGeneratorSettings> ngsHolder = p.lookupOrThrow(Registries.NOISE_SETTINGS).getOrThrow(ngsKey);
        BiomeSource source;
        if (isEnd) {
            source = TheEndBiomeSource.create(p.lookupOrThrow(Registries.BIOME));
        } else {
            ResourceKey<MultiNoiseBiomeSourceParameterList> paramsKey = isNether
                    ? MultiNoiseBiomeSourceParameterLists.NETHER
                    : MultiNoiseBiomeSourceParameterLists.OVERWORLD;
            source = MultiNoiseBiomeSource.createFromPreset(
                    p.lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST).getOrThrow(paramsKey));
        }
        ChunkGenerator gen = new NoiseBasedChunkGenerator(source, ngsHolder);
        RandomState rs = RandomState.create(ngsHolder.value(), p.lookupOrThrow(Registries.NOISE), seed);
        // The structure state is created over a new structure-set registry to which nothing is
        // added.
        MappedRegistry<StructureSet> ss = new MappedRegistry<>(Registries.STRUCTURE_SET, Lifecycle.stable());
        ChunkGeneratorStructureState st = gen.createState(ss.asLookup(), rs, seed);
        int minY = dt.minY(), height = dt.height();
        // The height accessor and limits come from the dimension type. For the vanilla overworld,
        // minY -64 and height 384 give maxY 320.
        return new Gen(gen, rs, st, null, null, LevelHeightAccessor.create(minY, height),
                dt.hasCeiling(), minY, minY + height, null);
    }
}
