// Stand-in for Minecraft's net.minecraft.world.level.levelgen.NoiseGeneratorSettings (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Which terrain shape to generate, with sea level and vertical range. */
public record NoiseGeneratorSettings(Shape shape, int seaLevel, int minY, int height) {
    /**
     * Shape has no counterpart in Minecraft, whose settings carry a noise router, a surface rule
     * and default blocks instead; keys such as AMPLIFIED are absent here.
     */
    public enum Shape { OVERWORLD, NETHER, END }

    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> END = key("end");

    public static NoiseGeneratorSettings overworld() { return new NoiseGeneratorSettings(Shape.OVERWORLD, 63, -64, 384); }
    public static NoiseGeneratorSettings nether() { return new NoiseGeneratorSettings(Shape.NETHER, 32, 0, 128); }
    public static NoiseGeneratorSettings end() { return new NoiseGeneratorSettings(Shape.END, 0, 0, 128); }

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace(name));
    }
}
