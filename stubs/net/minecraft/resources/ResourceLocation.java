// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (host stand-in, not the real class).
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace, path;

    private ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    /**
     * No character checks: any namespace and path are accepted, where Minecraft throws
     * ResourceLocationException on invalid ones.
     */
    public static ResourceLocation fromNamespaceAndPath(String ns, String path) { return new ResourceLocation(ns, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
    public static ResourceLocation parse(String s) {
        int c = s.indexOf(':');
        return c < 0 ? withDefaultNamespace(s) : new ResourceLocation(s.substring(0, c), s.substring(c + 1));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return namespace.hashCode() * 31 + path.hashCode(); }
}
