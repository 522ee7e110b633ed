// Stand-in for Minecraft's net.minecraft.core.HolderSet (host stand-in, not the real class).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean contains(Holder<T> holder);

    static <T> HolderSet<T> direct(List<? extends Holder<T>> list) {
        List<Holder<T>> l = List.copyOf(list);
        return new HolderSet<>() {
            public boolean contains(Holder<T> h) {
                // Also matches a different holder that has the same key, unlike Minecraft's direct
                // set, which checks for the holders themselves.
                for (Holder<T> x : l) if (x == h || x.unwrapKey().isPresent() && x.unwrapKey().equals(h.unwrapKey())) return true;
                return false;
            }
            public Iterator<Holder<T>> iterator() { return l.iterator(); }
        };
    }
}
