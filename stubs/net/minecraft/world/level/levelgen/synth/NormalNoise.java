// Stand-in for Minecraft's net.minecraft.world.level.levelgen.synth.NormalNoise (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

/** Octaves of seeded gradient noise; immutable once built, so safe to share between threads. */
public final class NormalNoise {
    /** Octave i has frequency 2^(firstOctave + i) and weight amplitudes[i] * 0.5^i. */
    public record NoiseParameters(int firstOctave, double... amplitudes) {}

    private final int[][] perm;
    private final double[] ox, oy, oz, freq, weight;

    /**
     * One shuffled gradient table per octave, with weights scaled to sum to 2.2; Minecraft's
     * NormalNoise instead sums two PerlinNoise samplers, the second at a slightly scaled input,
     * under a factor derived from the amplitudes.
     */
    private NormalNoise(RandomSource r, NoiseParameters p) {
        int n = p.amplitudes().length;
        perm = new int[n][];
        ox = new double[n]; oy = new double[n]; oz = new double[n]; freq = new double[n]; weight = new double[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            int[] q = new int[256];
            for (int k = 0; k < 256; k++) q[k] = k;
            for (int k = 255; k > 0; k--) { int j = r.nextInt(k + 1); int t = q[k]; q[k] = q[j]; q[j] = t; }
            perm[i] = new int[512];
            for (int k = 0; k < 512; k++) perm[i][k] = q[k & 255];
            ox[i] = r.nextDouble() * 256; oy[i] = r.nextDouble() * 256; oz[i] = r.nextDouble() * 256;
            freq[i] = Math.pow(2, p.firstOctave() + i);
            weight[i] = p.amplitudes()[i] * Math.pow(0.5, i);
            total += Math.abs(weight[i]);
        }
        // Scaled so that typical values spread over about -1..1.
        for (int i = 0; i < n; i++) weight[i] *= total == 0 ? 0 : 2.2 / total;
    }

    public static NormalNoise create(RandomSource random, NoiseParameters params) { return new NormalNoise(random, params); }

    public double getValue(double x, double y, double z) {
        double v = 0;
        for (int i = 0; i < perm.length; i++) {
            if (weight[i] != 0) v += weight[i] * gradient(perm[i], x * freq[i] + ox[i], y * freq[i] + oy[i], z * freq[i] + oz[i]);
        }
        return v;
    }

    private static double gradient(int[] p, double x, double y, double z) {
        double fx = Math.floor(x), fy = Math.floor(y), fz = Math.floor(z);
        int X = (int) fx & 255, Y = (int) fy & 255, Z = (int) fz & 255;
        x -= fx; y -= fy; z -= fz;
        double u = fade(x), v = fade(y), w = fade(z);
        int a = p[X] + Y, aa = p[a] + Z, ab = p[a + 1] + Z, b = p[X + 1] + Y, ba = p[b] + Z, bb = p[b + 1] + Z;
        return lerp(w,
                lerp(v, lerp(u, grad(p[aa], x, y, z), grad(p[ba], x - 1, y, z)),
                        lerp(u, grad(p[ab], x, y - 1, z), grad(p[bb], x - 1, y - 1, z))),
                lerp(v, lerp(u, grad(p[aa + 1], x, y, z - 1), grad(p[ba + 1], x - 1, y, z - 1)),
                        lerp(u, grad(p[ab + 1], x, y - 1, z - 1), grad(p[bb + 1], x - 1, y - 1, z - 1))));
    }

    private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }
    private static double lerp(double t, double a, double b) { return a + t * (b - a); }

    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        double u = h < 8 ? x : y, v = h < 4 ? y : h == 12 || h == 14 ? x : z;
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
}
