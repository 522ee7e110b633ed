// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad (host stand-in, not the real class).
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** One face of a block model: its direction, sprite and tint index (-1 = not tinted). */
public class BakedQuad {
    /**
     * Unlike Minecraft's quad, no vertex data is kept.
     */
    private final int tintIndex;
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    public BakedQuad(int tintIndex, Direction direction, TextureAtlasSprite sprite) {
        this.tintIndex = tintIndex; this.direction = direction; this.sprite = sprite;
    }

    public boolean isTinted() { return tintIndex != -1; }
    public Direction getDirection() { return direction; }
    public TextureAtlasSprite getSprite() { return sprite; }
}
