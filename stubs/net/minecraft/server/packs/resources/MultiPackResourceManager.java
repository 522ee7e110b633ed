// Stand-in for Minecraft's net.minecraft.server.packs.resources.MultiPackResourceManager (host stand-in, not the real class).
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** Looks a file up in the packs (last pack wins), then on the class path. */
public class MultiPackResourceManager implements CloseableResourceManager {
    private final PackType type;
    private final List<PackResources> packs = new ArrayList<>();

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs.addAll(packs);
        // Unlike Minecraft, a class-path pack is always inserted below the given packs, so any
        // file on the class path resolves even when no pack supplies it.
        this.packs.add(0, PackResources.classPath("classpath"));
    }

    @Override public Optional<Resource> getResource(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources p = packs.get(i);
            IoSupplier<InputStream> s = p.getResource(type, location);
            if (s != null) return Optional.of(new Resource(p.packId(), s));
        }
        return Optional.empty();
    }

    @Override public void close() { packs.forEach(PackResources::close); }
}
