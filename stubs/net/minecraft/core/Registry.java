// Stand-in for Minecraft's net.minecraft.core.Registry (host stand-in, not the real class).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    ResourceLocation getKey(T value);
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
    HolderLookup.RegistryLookup<T> asLookup();

    static <T> Holder.Reference<T> register(Registry<T> registry, ResourceKey<T> key, T value) {
        // Returns the holder, where Minecraft returns the value, and works only on a
        // MappedRegistry.
        return ((MappedRegistry<T>) registry).register(key, value);
    }
}
