// Stand-in for FTB Chunks' client map API (dev.ftb.mods.ftbchunks), read by reflection; not the real mod.
package dev.ftb.mods.ftbchunks.client.map;

import java.util.Optional;

import dev.ftb.mods.ftbteams.api.Team;

/** One chunk of the client map; it knows the team that claims it, if any. */
public final class MapChunk {
    private volatile Team team;

    MapChunk(Team team) { this.team = team; }

    void setTeam(Team team) { this.team = team; }
    public Optional<Team> getTeam() { return Optional.ofNullable(team); }
}
