// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** The seeded noises of one dimension: terrain shape, density router and climate sampler. Immutable. */
public final class RandomState {
    private final NoiseGeneratorSettings settings;
    private final long seed;
    private final NormalNoise cont, erosion, ridge, shift, temperature, vegetation, jagged, cave, island;
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    private RandomState(NoiseGeneratorSettings s, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        this.settings = s;
        this.seed = seed;
        cont = noise(noises, Noises.CONTINENTALNESS);
        erosion = noise(noises, Noises.EROSION);
        ridge = noise(noises, Noises.RIDGE);
        shift = noise(noises, Noises.SHIFT);
        temperature = noise(noises, Noises.TEMPERATURE);
        vegetation = noise(noises, Noises.VEGETATION);
        jagged = noise(noises, Noises.JAGGED);
        cave = noise(noises, Noises.CAVE_CHEESE);
        island = noise(noises, Noises.SURFACE);
        // These are fixed closed-form lambdas for each shape, whereas Minecraft builds the router
        // by wiring seeded noises into the settings' own router.
        router = switch (s.shape()) {
            case OVERWORLD -> new NoiseRouter(
                    c -> 0.390625 + (height(c.blockX(), c.blockZ()) - c.blockY()) / 16.0,
                    c -> (surfaceY(c.blockX(), c.blockZ()) + 0.5 - c.blockY()) / 16.0);
            case NETHER -> new NoiseRouter(
                    c -> 0.390625 + netherDensity(c.blockX(), c.blockY(), c.blockZ()),
                    c -> netherDensity(c.blockX(), c.blockY(), c.blockZ()));
            case END -> new NoiseRouter(
                    c -> 0.390625 + endDensity(c.blockX(), c.blockY(), c.blockZ()),
                    c -> endDensity(c.blockX(), c.blockY(), c.blockZ()));
        };
        sampler = new Climate.Sampler(this);
    }

    public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(settings, noises, seed);
    }

    private NormalNoise noise(HolderGetter<NormalNoise.NoiseParameters> g, ResourceKey<NormalNoise.NoiseParameters> k) {
        // A missing key falls back to the built-in defaults here, while Minecraft's lookup throws
        // for a missing noise.
        NormalNoise.NoiseParameters p = g == null ? null : g.get(k).map(Holder::value).orElse(null);
        if (p == null) p = Noises.defaults(k);
        // Minecraft seeds each noise from a positional random factory hashed with the key's
        // location, not by this mix, so the values differ from Minecraft's.
        long s = WorldgenRandom.mix(seed ^ settings.shape().ordinal() * 0x51ED27L, k.location().toString().hashCode());
        return NormalNoise.create(new LegacyRandomSource(s), p);
    }

    public NoiseRouter router() { return router; }
    public Climate.Sampler sampler() { return sampler; }
    public NoiseGeneratorSettings settings() { return settings; }

    // ---- overworld ----
    private static final double[] CX = {-1.4, -0.6, -0.3, -0.12, -0.03, 0.02, 0.2, 0.5, 1.4};
    /**
     * The terrain, nether, end and climate helpers from here down have no counterpart in
     * Minecraft's RandomState.
     */
    private static final double[] CY = {16, 28, 42, 54, 61, 64, 68, 76, 94};

    /** Continentalness, shifted a little towards land. */
    public double continentalness(int x, int z) { return cont.getValue(x, 0, z) + 0.15; }

    /** Terrain height (fractional); blocks at y < height are solid. */
    public double height(int x, int z) {
        double c = continentalness(x, z), e = erosion.getValue(x, 0, z), r = ridge.getValue(x, 0, z);
        double hills = shift.getValue(x, 0, z);
        int i = 0;
        while (i < CX.length - 2 && c > CX[i + 1]) i++;
        double t = clamp((c - CX[i]) / (CX[i + 1] - CX[i]), 0, 1);
        double base = CY[i] + (CY[i + 1] - CY[i]) * t;
        double land = clamp((c + 0.05) / 0.25, 0, 1), inland = clamp((c - 0.05) / 0.3, 0, 1);
        double hillAmp = 4 + 18 * clamp(0.4 - e, 0, 1.2);
        double m = clamp((-e - 0.15) / 0.45, 0, 1);
        double mountain = m * m * (3 - 2 * m) * (0.4 + 0.6 * (1 - Math.abs(r))) * 130 * inland;
        double h = base + land * (hills * hillAmp + mountain) + (1 - land) * hills * 5 + jagged.getValue(x, 0, z) * 1.5;
        return clamp(h, settings.minY() + 2, settings.minY() + settings.height() - 8);
    }

    /** Y of the topmost solid block of an overworld column. */
    public int surfaceY(int x, int z) { return (int) Math.floor(height(x, z)); }

    // ---- nether ----
    /** Positive where nether terrain is solid; 127 and 0 are the bedrock roof and floor, above 127 is open. */
    public double netherDensity(int x, int y, int z) {
        if (y <= 0 || y == 127) return 1;
        if (y > 127) return -1;
        double n = cave.getValue(x, y * 1.7, z);
        return n - 0.08 + Math.max(0, (34 - y) / 10.0) + Math.max(0, (y - 102) / 10.0);
    }

    // ---- end ----
    /** Island strength: positive where an island stands. The main island is centred on 0,0. */
    public double endIsland(int x, int z) {
        double d = Math.sqrt((double) x * x + (double) z * z);
        double main = 1 - d / 110.0;
        if (d < 800) return main;
        return Math.max(main, (island.getValue(x, 0, z) - 0.3) * 1.6);
    }

    public int endTop(int x, int z, double islandness) { return (int) (56 + islandness * 14 + jagged.getValue(x, 0, z) * 2); }
    public int endBottom(int top, double islandness) { return (int) (top - 3 - islandness * 45); }

    private double endDensity(int x, int y, int z) {
        double i = endIsland(x, z);
        if (i <= 0) return -1;
        int top = endTop(x, z, i), bottom = endBottom(top, i);
        return Math.min(top + 0.5 - y, y - bottom - 0.5) / 8.0;
    }

    // ---- climate ----
    /** Climate at a block position, used by the biome sources. */
    public Climate.TargetPoint climate(int x, int y, int z) {
        int f = settings.shape() == NoiseGeneratorSettings.Shape.NETHER ? 3 : 1;
        double t = temperature.getValue(x * f, 0, z * f), w = vegetation.getValue(x * f, 0, z * f);
        return switch (settings.shape()) {
            case OVERWORLD -> {
                int s = surfaceY(x, z);
                yield new Climate.TargetPoint(t - Math.max(0, s - 100) / 150.0, w, continentalness(x, z),
                        erosion.getValue(x, 0, z), ridge.getValue(x, 0, z), s);
            }
            case NETHER -> new Climate.TargetPoint(t, w, 0, 0, 0, y);
            case END -> {
                double i = endIsland(x, z);
                yield new Climate.TargetPoint(t, w, i, Math.sqrt((double) x * x + (double) z * z), 0,
                        i > 0 ? endTop(x, z, i) : settings.minY());
            }
        };
    }

    static double clamp(double v, double lo, double hi) { return v < lo ? lo : v > hi ? hi : v; }
}
