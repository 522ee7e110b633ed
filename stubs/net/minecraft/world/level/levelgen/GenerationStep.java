// Stand-in for Minecraft's net.minecraft.world.level.levelgen.GenerationStep (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    /**
     * A subset only, so ordinals differ from Minecraft's eleven steps.
     */
    public enum Decoration {
        UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS, UNDERGROUND_ORES, UNDERGROUND_DECORATION
    }
}
