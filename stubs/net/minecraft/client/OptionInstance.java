// Stand-in for Minecraft's net.minecraft.client.OptionInstance (host stand-in, not the real class).
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    /**
     * This value can't be changed: there is no set(), unlike Minecraft's OptionInstance.
     */
    private T value;

    public OptionInstance(T initial) { this.value = initial; }

    public T get() { return value; }
}
