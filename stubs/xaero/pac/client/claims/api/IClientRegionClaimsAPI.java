// Stand-in for Open Parties and Claims' client API (xaero.pac), read by reflection; not the real mod.
package xaero.pac.client.claims.api;

import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

/** One 32x32-chunk region of a dimension. */
public interface IClientRegionClaimsAPI {
    /** The claim of the chunk at local (0..31, 0..31), or null when unclaimed. */
    IPlayerChunkClaimAPI get(int localX, int localZ);
}
