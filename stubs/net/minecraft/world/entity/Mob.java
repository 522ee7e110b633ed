// Stand-in for Minecraft's net.minecraft.world.entity.Mob (host stand-in, not the real class).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) { super(level); }
}
