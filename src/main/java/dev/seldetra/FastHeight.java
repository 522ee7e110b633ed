package dev.seldetra;

import java.lang.reflect.Method;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.RandomState;

/** Fast surface-height query: bisect the {@linkplain NoiseRouter#initialDensityWithoutJaggedness()
 *  preliminary density} to estimate the surface, then walk up to air and narrow down with the
 *  {@linkplain NoiseRouter#finalDensity() final density}.
 *  <p>
 *  Uses C2ME's <em>original</em> router when present. */
final class FastHeight {

    /**
     * Preliminary density above this value counts as solid while bisecting.
     */
    private static final double PRELIM_THRESHOLD = 0.390625;

    /**
     * Looked up once. It is null when no such method exists on NoiseRouter.
     */
    private static final Method ORIGINAL = originalAccessor();

    private final DensityFunction preliminary;
    private final DensityFunction finalDensity;
    private final int minY, maxY;

    private FastHeight(NoiseRouter r, int minY, int maxY) {
        this.preliminary = r.initialDensityWithoutJaggedness();
        this.finalDensity = r.finalDensity();
        this.minY = minY;
        this.maxY = maxY;
    }

    static FastHeight of(RandomState rs, int minY, int maxY) {
        NoiseRouter r = rs.router();
        // On any failure, or a result that isn't a NoiseRouter, the level's own router is kept.
        if (ORIGINAL != null) try {
            Object o = ORIGINAL.invoke(r);
            if (o instanceof NoiseRouter orig) r = orig;
        } catch (Throwable ignored) {}
        return new FastHeight(r, minY, maxY);
    }

    private static Method originalAccessor() {
        try { return NoiseRouter.class.getMethod("c2me$getOriginalNoiseRouter"); }
        catch (Throwable t) { return null; }
    }

    private static DensityFunction.FunctionContext at(int x, int y, int z) {
        return new DensityFunction.SinglePointContext(x, y, z);
    }

    /** Surface Y (topmost solid cell); absolute Y of the first air block above it is {@code result + 1}. */
    int surface(int x, int z) {
        int lo = minY, hi = maxY;
        // Keeps lo on the solid side and hi on the air side until the gap is 8 blocks or less.
        // This gives only a rough surface estimate.
        while (hi - lo > 8) {
            int mid = (lo + hi) >>> 1;
            if (preliminary.compute(at(x, mid, z)) > PRELIM_THRESHOLD) lo = mid; else hi = mid;
        }
        // ascend to air
        int a = lo + 16;
        if (a > maxY - 1) a = maxY - 1;
        for (int y = a, g = 0; y < maxY - 1; y += 8) {
            if (finalDensity.compute(at(x, y, z)) <= 0.0 || ++g > 24) { a = y; break; }
            a = Math.min(maxY - 1, y + 8);
        }
        // The downward search stops 48 blocks below the estimate.
        int bFloor = Math.max(minY, lo - 48);
        // descend to solid
        int s = Integer.MIN_VALUE;
        // Steps down 4 blocks at a time. a always holds the lowest air sample seen above the first
        // solid one.
        for (int y = a; y >= bFloor; y -= 4) if (finalDensity.compute(at(x, y, z)) > 0.0) { s = y; break; } else a = y;
        // If no solid is found within the window, the rough bisection estimate is returned.
        if (s == Integer.MIN_VALUE) return Math.max(minY, lo);
        if (a <= s) return s;
        // Binary search between solid s and air a, down to one block.
        while (a - s > 1) {
            int mid = (s + a) >>> 1;
            if (finalDensity.compute(at(x, mid, z)) > 0.0) s = mid; else a = mid;
        }
        return s;
    }
}
