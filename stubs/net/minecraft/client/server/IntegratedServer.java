// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer (host stand-in, not the real class).
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** The singleplayer server; it can be opened to LAN. */
public class IntegratedServer extends MinecraftServer {
    private boolean published;

    public IntegratedServer(Path worldDir, long seed) { super(worldDir, seed); }

    public boolean isPublished() { return published; }
    /**
     * Only sets the flag; no LAN port is opened.
     */
    public void publishServer() { published = true; }
}
