// Stand-in for NeoForge's net.neoforged.fml.ModList (host stand-in, not the real class).
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    /**
     * Starts with only minecraft and neoforge; setLoaded below has no counterpart in NeoForge's
     * ModList.
     */
    private ModList() { loaded.add("minecraft"); loaded.add("neoforge"); }

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /** The loader found this mod (or it was taken away again). */
    public void setLoaded(String modId, boolean present) { if (present) loaded.add(modId); else loaded.remove(modId); }
}
