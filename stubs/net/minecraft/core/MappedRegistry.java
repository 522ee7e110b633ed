// Stand-in for Minecraft's net.minecraft.core.MappedRegistry (host stand-in, not the real class).
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /**
     * The lifecycle argument is ignored.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) { this.key = key; }

    /**
     * A repeated key or value silently replaces the old entry here, whereas Minecraft's
     * MappedRegistry rejects duplicates and refuses to register once it is frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(k.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? null : r.key().location();
    }
    @Override public synchronized Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.location())); }
    @Override public synchronized Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).toList().iterator(); }

    @Override public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
            public Stream<Holder.Reference<T>> listElements() {
                synchronized (MappedRegistry.this) { return byId.values().stream().toList().stream(); }
            }
        };
    }
}
