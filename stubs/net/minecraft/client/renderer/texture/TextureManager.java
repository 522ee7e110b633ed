// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager (host stand-in, not the real class).
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** Textures by id. */
public class TextureManager {
    /**
     * An unregistered id gives null here; Minecraft's getTexture loads it from resources instead.
     */
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    public TextureManager() {}

    public void register(ResourceLocation id, AbstractTexture tex) {
        AbstractTexture old = textures.put(id, tex);
        if (old != null && old != tex) old.close();
    }

    public void release(ResourceLocation id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /** The registered texture, or null. */
    public AbstractTexture getTexture(ResourceLocation id) { return textures.get(id); }
}
