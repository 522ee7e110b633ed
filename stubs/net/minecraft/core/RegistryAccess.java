// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (host stand-in, not the real class).
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);

    @Override
    default <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registryOrThrow(key).asLookup();
    }

    /** A fixed set of registries, looked up by their keys. */
    static RegistryAccess of(List<? extends Registry<?>> registries) {
        Map<ResourceKey<?>, Registry<?>> map = new HashMap<>();
        for (Registry<?> r : registries) map.put(r.key(), r);
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> r = map.get(key);
                if (r == null) throw new IllegalStateException("Missing registry " + key);
                return (Registry<T>) r;
            }
        };
    }
}
