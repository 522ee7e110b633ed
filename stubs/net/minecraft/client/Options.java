// Stand-in for Minecraft's net.minecraft.client.Options (host stand-in, not the real class).
package net.minecraft.client;

/** The game options the mod reads. */
public class Options {
    public boolean hideGui;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(8);

    /**
     * Nothing is read from disk here, unlike Minecraft's Options, which loads its options file
     * when built.
     */
    public Options() {}

    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
}
