// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture (host stand-in, not the real class).
package net.minecraft.client.renderer.texture;

/** A texture the TextureManager can hold. */
public abstract class AbstractTexture implements AutoCloseable {
    protected boolean blur;

    /**
     * mipmap is ignored and no GPU filter is set.
     */
    public void setFilter(boolean blur, boolean mipmap) { this.blur = blur; }

    public boolean isBlur() { return blur; }

    @Override public void close() {}
}
