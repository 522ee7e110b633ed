// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (host stand-in, not the real class).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
