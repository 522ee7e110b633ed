// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (host stand-in, not the real class).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A plain sound with pitch and volume. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume, pitch;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound; this.volume = volume; this.pitch = pitch;
    }

    /** A user-interface sound (not placed in the world). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25f); }

    public SoundEvent getSound() { return sound; }
    @Override public ResourceLocation getLocation() { return sound.getLocation(); }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
    @Override public String toString() { return "Sound[" + getLocation() + ", pitch " + pitch + ", volume " + volume + "]"; }
}
