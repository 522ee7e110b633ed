// Stand-in for Minecraft's net.minecraft.world.level.levelgen.LegacyRandomSource (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** A 48-bit linear congruential generator; one instance per thread. */
public class LegacyRandomSource implements RandomSource {
    private static final long MUL = 0x5DEECE66DL, ADD = 0xBL, MASK = (1L << 48) - 1;
    /**
     * A plain long here, where Minecraft keeps an AtomicLong and throws on concurrent use.
     */
    private long seed;

    public LegacyRandomSource(long seed) { setSeed(seed); }

    @Override public void setSeed(long s) { seed = (s ^ MUL) & MASK; }

    protected int next(int bits) {
        seed = seed * MUL + ADD & MASK;
        return (int) (seed >>> 48 - bits);
    }

    @Override public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits, val;
        do { bits = next(31); val = bits % bound; } while (bits - val + (bound - 1) < 0);
        return val;
    }

    @Override public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 0x1.0p-53; }
    @Override public boolean nextBoolean() { return next(1) != 0; }
}
