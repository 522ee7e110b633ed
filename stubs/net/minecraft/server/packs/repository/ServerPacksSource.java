// Stand-in for Minecraft's net.minecraft.server.packs.repository.ServerPacksSource (host stand-in, not the real class).
package net.minecraft.server.packs.repository;

import java.util.List;

import net.minecraft.server.packs.PackResources;

public final class ServerPacksSource {
    /** A repository with the built-in data pack, read from the class path. */
    public static PackRepository createVanillaTrustedRepository() {
        return new PackRepository(() -> List.of(PackResources.classPath("vanilla")));
    }
}
