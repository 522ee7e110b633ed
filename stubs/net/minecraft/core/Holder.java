// Stand-in for Minecraft's net.minecraft.core.Holder (host stand-in, not the real class).
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    boolean is(ResourceKey<T> key);
    boolean is(TagKey<T> tag);

    /** A registered value with its key and tags. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        /**
         * Starts empty, so is(tag) gives false before bindTags, unlike Minecraft, where a
         * Reference whose tags are not bound throws.
         */
        private final Set<TagKey<T>> tags = new CopyOnWriteArraySet<>();

        Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        public ResourceKey<T> key() { return key; }
        public void bindTags(Collection<TagKey<T>> t) { tags.clear(); tags.addAll(t); }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean is(ResourceKey<T> k) { return key == k; }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public String toString() { return "Reference{" + key.location() + "}"; }
    }
}
