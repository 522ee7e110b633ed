// Stand-in for Minecraft's net.minecraft.server.packs.repository.PackRepository (host stand-in, not the real class).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.packs.PackResources;

/** Holds the available packs; all of them are selected. */
public class PackRepository {
    private final Supplier<List<PackResources>> source;
    private final List<PackResources> selected = new ArrayList<>();

    public PackRepository(Supplier<List<PackResources>> source) { this.source = source; }

    /**
     * reload puts every pack the source supplies into the selection, unlike Minecraft, which keeps
     * only the packs chosen as selected.
     */
    public void reload() {
        selected.clear();
        selected.addAll(source.get());
    }

    public List<PackResources> openAllSelected() { return List.copyOf(selected); }
}
