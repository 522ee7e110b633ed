// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (host stand-in, not the real class).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A plain sound. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;

    /**
     * volume and pitch are dropped; Minecraft keeps both.
     */
    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound;
    }

    /** A user-interface sound (not placed in the world). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    public SoundEvent getSound() { return sound; }
}
