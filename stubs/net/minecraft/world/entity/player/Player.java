// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (host stand-in, not the real class).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * hasPermissions reads a settable field, not the server's op list, and sendSystemMessage only
 * records the text in messages instead of delivering it.
 */
public class Player extends LivingEntity {
    private final GameProfile profile;
    private int permissionLevel;
    /** Chat lines shown to this player, in order. */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile getGameProfile() { return profile; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public void sendSystemMessage(Component c) { messages.add(c.getString()); }
    @Override public String getScoreboardName() { return profile.getName(); }
}
