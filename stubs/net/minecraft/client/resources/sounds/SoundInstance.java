// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (host stand-in, not the real class).
package net.minecraft.client.resources.sounds;

/** A sound to play. */
public interface SoundInstance {
}
