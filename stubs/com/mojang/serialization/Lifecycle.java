// Stand-in for DataFixerUpper's com.mojang.serialization.Lifecycle (host stand-in, not the real class).
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();

    private Lifecycle() {}

    public static Lifecycle stable() { return STABLE; }
}
