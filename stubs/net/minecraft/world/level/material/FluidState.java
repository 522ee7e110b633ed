// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (host stand-in, not the real class).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }
    @Override public String toString() { return fluid.toString(); }
}
