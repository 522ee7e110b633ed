// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (host stand-in, not the real class).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> byMember = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam t = new PlayerTeam(name);
        // A taken name is overwritten here, whereas Minecraft's Scoreboard throws
        // IllegalArgumentException for a duplicate team name.
        teams.put(name, t);
        return t;
    }

    public PlayerTeam getPlayersTeam(String member) { return byMember.get(member); }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = byMember.put(member, team);
        if (old != null) old.getPlayers().remove(member);
        return team.getPlayers().add(member);
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (byMember.get(member) != team) throw new IllegalStateException(member + " is not in team " + team.getName());
        byMember.remove(member);
        team.getPlayers().remove(member);
    }
}
