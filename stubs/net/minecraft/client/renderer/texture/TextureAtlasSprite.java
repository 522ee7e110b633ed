// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite (host stand-in, not the real class).
package net.minecraft.client.renderer.texture;

/** A sprite on the block atlas; only its contents (name) are kept. */
public class TextureAtlasSprite {
    /**
     * No atlas position or UVs are kept.
     */
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) { this.contents = contents; }

    public SpriteContents contents() { return contents; }
}
