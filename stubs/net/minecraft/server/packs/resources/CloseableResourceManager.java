// Stand-in for Minecraft's net.minecraft.server.packs.resources.CloseableResourceManager (host stand-in, not the real class).
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
}
