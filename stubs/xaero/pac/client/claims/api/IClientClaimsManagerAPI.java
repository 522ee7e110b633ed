// Stand-in for Open Parties and Claims' client API (xaero.pac), read by reflection; not the real mod.
package xaero.pac.client.claims.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

public interface IClientClaimsManagerAPI {
    /** Claims of one dimension, or null when that dimension has none. */
    IClientDimensionClaimsManagerAPI getDimension(ResourceLocation dimension);
    int getColor(IPlayerChunkClaimAPI claim, ResourceLocation dimension);
    Component getFullName(IPlayerChunkClaimAPI claim);
}
