// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (host stand-in, not the real class).
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/** Interned: the same registry and location always give the same instance. */
public final class ResourceKey<T> {
    /**
     * Keys stay in this map for good, unlike Minecraft, which holds its interned keys with weak
     * values.
     */
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> of(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + "/" + location, k -> new ResourceKey<>(registry, location));
    }
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return of(registry.location, location);
    }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return of(ResourceLocation.withDefaultNamespace("root"), location);
    }

    public ResourceLocation location() { return location; }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
