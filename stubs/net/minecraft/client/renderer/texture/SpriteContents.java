// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents (host stand-in, not the real class).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite's name, e.g. minecraft:block/stone. */
public class SpriteContents {
    /**
     * Only the name is kept, with no pixels or animation.
     */
    private final ResourceLocation name;

    public SpriteContents(ResourceLocation name) { this.name = name; }

    public ResourceLocation name() { return name; }
}
