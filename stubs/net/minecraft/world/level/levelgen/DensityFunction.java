// Stand-in for Minecraft's net.minecraft.world.level.levelgen.DensityFunction (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

/** Density at a block position: positive is solid. */
public interface DensityFunction {
    /**
     * Minecraft's interface also requires fillArray, mapAll and value bounds.
     */
    double compute(FunctionContext ctx);

    interface FunctionContext {
        int blockX();
        int blockY();
        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {}
}
