// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (host stand-in, not the real class).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** The sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent ARROW_HIT_PLAYER = of("entity.arrow.hit_player");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
