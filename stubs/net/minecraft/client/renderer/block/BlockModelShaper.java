// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockModelShaper (host stand-in, not the real class).
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/** Gives each block a cube model: one quad per face with sprite <ns>:block/<name>, tinted for
 *  grass blocks, leaves, vines and lily pads. Air and invisible blocks (fluids too) have no quads. */
public class BlockModelShaper {
    /**
     * Every visible block gets a full cube here, whatever its shape; Minecraft looks up the baked
     * model loaded from resource packs.
     */
    public BakedModel getBlockModel(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null || state.isAir() || state.getRenderShape() == RenderShape.INVISIBLE)
            return (s, side, r) -> List.of();
        String p = id.getPath();
        boolean tinted = p.equals("grass_block") || p.endsWith("leaves") || p.equals("vine")
                || p.equals("lily_pad") || state.is(BlockTags.LEAVES);
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + p)));
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) faces.put(d, List.of(new BakedQuad(tinted ? 0 : -1, d, sprite)));
        return (s, side, r) -> side == null ? List.of() : faces.get(side);
    }
}
