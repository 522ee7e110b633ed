// Stand-in for Minecraft's net.minecraft.server.packs.PackResources (host stand-in, not the real class).
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/** A source of pack files: `<assets|data>/<namespace>/<path>`. */
public interface PackResources extends AutoCloseable {
    String packId();

    /** The file, or null when this pack does not have it. */
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    @Override default void close() {}

    /** A pack reading files from the class path. */
    static PackResources classPath(String id) {
        // classPath has no Minecraft counterpart; it serves files straight from the class path and
        // checks that the file exists before handing out a supplier.
        return new PackResources() {
            public String packId() { return id; }
            public IoSupplier<InputStream> getResource(PackType type, ResourceLocation loc) {
                String path = type.getDirectory() + "/" + loc.getNamespace() + "/" + loc.getPath();
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) cl = PackResources.class.getClassLoader();
                if (cl.getResource(path) == null) return null;
                ClassLoader found = cl;
                return () -> {
                    InputStream in = found.getResourceAsStream(path);
                    if (in == null) throw new java.io.FileNotFoundException(path);
                    return in;
                };
            }
        };
    }
}
