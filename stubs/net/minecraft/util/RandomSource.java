// Stand-in for Minecraft's net.minecraft.util.RandomSource (host stand-in, not the real class).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    void setSeed(long seed);
    int nextInt(int bound);
    double nextDouble();
    boolean nextBoolean();

    /** A seeded java.util.Random behind the interface. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public void setSeed(long s) { r.setSeed(s); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public double nextDouble() { return r.nextDouble(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }
}
