// Stand-in for Minecraft's net.minecraft.world.level.levelgen.WorldgenRandom (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** A random source with seeding helpers for features and structures. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource random;

    public WorldgenRandom(RandomSource random) { this.random = random; }

    /** Seeds from the level seed and a chunk position. */
    public void setLargeFeatureSeed(long levelSeed, int cx, int cz) {
        // Minecraft seeds this from two nextLong draws after seeding with the level seed, so the
        // sequences differ.
        setSeed(mix(levelSeed, cx * 0x9E3779B97F4A7C15L + cz * 0xC2B2AE3D27D4EB4FL));
    }

    /** Seeds from the level seed, a placement region and a salt. */
    public void setLargeFeatureWithSalt(long levelSeed, int rx, int rz, int salt) {
        // Minecraft uses fixed multipliers added to the level seed and salt here, not this mix.
        setSeed(mix(levelSeed + salt, rx * 0xBF58476D1CE4E5B9L + rz * 0x94D049BB133111EBL));
    }

    static long mix(long a, long b) {
        long z = a * 0x632BE59BD9B4E019L + b;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    @Override public void setSeed(long seed) { random.setSeed(seed); }
    @Override public int nextInt(int bound) { return random.nextInt(bound); }
    @Override public double nextDouble() { return random.nextDouble(); }
    @Override public boolean nextBoolean() { return random.nextBoolean(); }
}
