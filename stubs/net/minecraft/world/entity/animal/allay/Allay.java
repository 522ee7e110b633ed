// Stand-in for Minecraft's net.minecraft.world.entity.animal.allay.Allay (host stand-in, not the real class).
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Allay extends Mob {
    public Allay(Level level) { super(level); }
}
