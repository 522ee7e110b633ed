// Stand-in for Open Parties and Claims' client API (xaero.pac), read by reflection; not the real mod.
package xaero.pac.client.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import xaero.pac.client.claims.api.IClientClaimsManagerAPI;
import xaero.pac.client.claims.api.IClientDimensionClaimsManagerAPI;
import xaero.pac.client.claims.api.IClientRegionClaimsAPI;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

/** Entry point plus an in-memory claims store, filled by the launcher/tests with claim / clear. */
public final class OpenPACClientAPI {
    private static final OpenPACClientAPI INSTANCE = new OpenPACClientAPI();
    private final ClaimsManager claims = new ClaimsManager();

    private OpenPACClientAPI() {}

    public static OpenPACClientAPI get() { return INSTANCE; }
    public IClientClaimsManagerAPI getClaimsManager() { return claims; }

    /** Claims chunk (cx, cz) of dim for player's sub-config sub; name and rgb update that owner. */
    public static void claim(ResourceLocation dim, int cx, int cz, UUID player, int sub, String name, int rgb) {
        // This stub fills claims only through claim and clear, whereas the real mod's client
        // claims arrive from the server's claim sync.
        Owner o = INSTANCE.claims.owners.computeIfAbsent(player + "/" + sub, k -> new Owner(player, sub));
        o.name = name;
        o.rgb = rgb & 0xFFFFFF;
        INSTANCE.claims.dims.computeIfAbsent(dim, d -> new Dimension()).set(cx, cz, o);
    }

    public static void clear() {
        INSTANCE.claims.dims.clear();
        INSTANCE.claims.owners.clear();
    }

    /** One owner (player + sub-config); every chunk it claims shares this object. */
    public static final class Owner implements IPlayerChunkClaimAPI {
        private final UUID player;
        private final int sub;
        volatile String name;
        volatile int rgb;

        Owner(UUID player, int sub) { this.player = player; this.sub = sub; }
        @Override public UUID getPlayerId() { return player; }
        @Override public int getSubConfigIndex() { return sub; }
    }

    public static final class ClaimsManager implements IClientClaimsManagerAPI {
        final Map<ResourceLocation, Dimension> dims = new ConcurrentHashMap<>();
        final Map<String, Owner> owners = new ConcurrentHashMap<>();

        @Override public IClientDimensionClaimsManagerAPI getDimension(ResourceLocation dimension) { return dims.get(dimension); }
        @Override public int getColor(IPlayerChunkClaimAPI claim, ResourceLocation dimension) { return ((Owner) claim).rgb; }
        @Override public Component getFullName(IPlayerChunkClaimAPI claim) {
            Owner o = (Owner) claim;
            return Component.literal(o.sub == 0 ? o.name : o.name + " #" + o.sub);
        }
    }

    public static final class Dimension implements IClientDimensionClaimsManagerAPI {
        private final Map<Long, Region> regions = new ConcurrentHashMap<>();

        private static long key(int rx, int rz) { return (long) rx << 32 ^ (rz & 0xFFFFFFFFL); }

        void set(int cx, int cz, Owner o) {
            long k = key(cx >> 5, cz >> 5);
            Region r = o == null ? regions.get(k) : regions.computeIfAbsent(k, x -> new Region());
            if (r == null) return;
            r.chunks[(cx & 31) * 32 + (cz & 31)] = o;
            if (o == null && r.isEmpty()) regions.remove(k);
        }

        @Override public IClientRegionClaimsAPI getRegion(int regionX, int regionZ) { return regions.get(key(regionX, regionZ)); }
    }

    public static final class Region implements IClientRegionClaimsAPI {
        private final Owner[] chunks = new Owner[32 * 32];

        boolean isEmpty() {
            for (Owner o : chunks) if (o != null) return false;
            return true;
        }

        @Override public IPlayerChunkClaimAPI get(int localX, int localZ) {
            if (localX < 0 || localX > 31 || localZ < 0 || localZ > 31) return null;
            return chunks[localX * 32 + localZ];
        }
    }
}
