// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam (host stand-in, not the real class).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashSet;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private final Collection<String> players = new HashSet<>();
    /**
     * Starts at WHITE here; Minecraft's PlayerTeam starts at RESET.
     */
    private ChatFormatting color = ChatFormatting.WHITE;

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }
    public Collection<String> getPlayers() { return players; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting c) { color = c; }
}
