// Stand-in for Open Parties and Claims' client API (xaero.pac), read by reflection; not the real mod.
package xaero.pac.common.claims.player.api;

import java.util.UUID;

/** The owner of one claimed chunk: a player and one of their sub-claim configs. */
public interface IPlayerChunkClaimAPI {
    UUID getPlayerId();
    int getSubConfigIndex();
}
