// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Noises (host stand-in, not the real class).
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise.NoiseParameters;

public final class Noises {
    private static final Map<ResourceKey<NoiseParameters>, NoiseParameters> DEFAULTS = new LinkedHashMap<>();

    public static final ResourceKey<NoiseParameters> CONTINENTALNESS = key("continentalness", -10, 1, 1, 1, 1);
    public static final ResourceKey<NoiseParameters> EROSION = key("erosion", -10, 1, 1, 0.5);
    public static final ResourceKey<NoiseParameters> RIDGE = key("ridge", -8, 1, 1, 1);
    public static final ResourceKey<NoiseParameters> SHIFT = key("offset", -8, 1, 1, 1);
    public static final ResourceKey<NoiseParameters> TEMPERATURE = key("temperature", -10, 1, 0.5, 0.5);
    public static final ResourceKey<NoiseParameters> VEGETATION = key("vegetation", -9, 1, 0.5, 0.5);
    public static final ResourceKey<NoiseParameters> JAGGED = key("jagged", -5, 1, 1);
    public static final ResourceKey<NoiseParameters> CAVE_CHEESE = key("cave_cheese", -7, 1, 0.75, 0.5);
    public static final ResourceKey<NoiseParameters> SURFACE = key("surface", -7, 1, 1);

    /**
     * The parameters are this stub's own; Minecraft's Noises only declares keys, and registers the
     * parameters in NoiseData.
     */
    private static ResourceKey<NoiseParameters> key(String name, int first, double... amps) {
        ResourceKey<NoiseParameters> k = ResourceKey.create(Registries.NOISE, ResourceLocation.withDefaultNamespace(name));
        DEFAULTS.put(k, new NoiseParameters(first, amps));
        return k;
    }

    public static NoiseParameters defaults(ResourceKey<NoiseParameters> key) { return DEFAULTS.get(key); }

    public static void bootstrap(Registry<NoiseParameters> registry) {
        DEFAULTS.forEach((k, v) -> Registry.register(registry, k, v));
    }
}
