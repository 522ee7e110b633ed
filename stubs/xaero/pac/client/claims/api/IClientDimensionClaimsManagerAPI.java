// Stand-in for Open Parties and Claims' client API (xaero.pac), read by reflection; not the real mod.
package xaero.pac.client.claims.api;

public interface IClientDimensionClaimsManagerAPI {
    /** The region at region coordinates (chunk >> 5), or null when it holds no claims. */
    IClientRegionClaimsAPI getRegion(int regionX, int regionZ);
}
