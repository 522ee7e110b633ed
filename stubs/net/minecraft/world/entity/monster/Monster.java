// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster (host stand-in, not the real class).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Monster extends Mob implements Enemy {
    public Monster(Level level) { super(level); }
}
