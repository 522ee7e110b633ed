// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource (host stand-in, not the real class).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * The source pack id passed to the constructor is dropped, while Minecraft's Resource keeps it.
 */
public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    public InputStream open() throws IOException { return streamSupplier.get(); }
}
