// Stand-in for Minecraft's net.minecraft.client.KeyMapping (host stand-in, not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named key binding. Each mapping registers itself by key, so click(key) reaches it. */
public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new LinkedHashMap<>();

    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /**
     * The name and category are dropped here, while Minecraft's KeyMapping stores both and also
     * registers each mapping by name.
     */
    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.key = type.getOrCreate(code);
        synchronized (BY_KEY) {
            BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
        }
    }

    /** One press of the key: every mapping bound to it counts a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : bound(key)) m.clickCount++;
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        synchronized (BY_KEY) { return new ArrayList<>(BY_KEY.getOrDefault(key, List.of())); }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == InputConstants.UNKNOWN_CODE
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }
}
