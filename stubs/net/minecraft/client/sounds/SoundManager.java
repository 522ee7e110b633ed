// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (host stand-in, not the real class).
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Records every sound played (there is no audio). */
public class SoundManager {
    public final List<SoundInstance> played = new CopyOnWriteArrayList<>();

    public SoundManager() {}

    public void play(SoundInstance sound) { played.add(sound); }
}
