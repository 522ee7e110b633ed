// Stand-in for Blaze3D's com.mojang.blaze3d.platform.InputConstants (host stand-in, not the real class).
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keys and mouse buttons as interned (type, code) pairs. Codes are GLFW's. */
public final class InputConstants {
    public static final int UNKNOWN_CODE = -1;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key getOrCreate(int code) { return keys.computeIfAbsent(code, c -> new Key(this, c)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) { this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }
    }
}
