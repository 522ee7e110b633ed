// Stand-in for Minecraft's net.minecraft.world.entity.npc.AbstractVillager (host stand-in, not the real class).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractVillager extends Mob {
    public AbstractVillager(Level level) { super(level); }
}
