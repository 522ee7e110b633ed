// Stand-in for Minecraft's net.minecraft.client.KeyMapping (host stand-in, not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named key binding. Each mapping registers itself by key, so click(key) reaches it. */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new LinkedHashMap<>();
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name; this.category = category;
        this.defaultKey = this.key = type.getOrCreate(code);
        synchronized (BY_KEY) {
            ALL.add(this);
            BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
        }
    }

    /** One press of the key: every mapping bound to it counts a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : bound(key)) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : bound(key)) m.down = down;
    }

    public static void releaseAll() { synchronized (BY_KEY) { for (KeyMapping m : ALL) { m.down = false; m.clickCount = 0; } } }

    public static List<KeyMapping> all() { synchronized (BY_KEY) { return new ArrayList<>(ALL); } }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        synchronized (BY_KEY) { return new ArrayList<>(BY_KEY.getOrDefault(key, List.of())); }
    }

    public void setKey(InputConstants.Key k) {
        synchronized (BY_KEY) {
            List<KeyMapping> old = BY_KEY.get(key);
            if (old != null) old.remove(this);
            key = k;
            BY_KEY.computeIfAbsent(k, x -> new ArrayList<>()).add(this);
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down; }
    public void setDown(boolean d) { down = d; }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == InputConstants.UNKNOWN_CODE
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }

    @Override public int compareTo(KeyMapping o) {
        int c = category.compareTo(o.category);
        return c != 0 ? c : name.compareTo(o.name);
    }
    @Override public String toString() { return name + "=" + key; }
}
