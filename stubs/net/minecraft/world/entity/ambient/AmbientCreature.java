// Stand-in for Minecraft's net.minecraft.world.entity.ambient.AmbientCreature (host stand-in, not the real class).
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AmbientCreature extends Mob {
    public AmbientCreature(Level level) { super(level); }
}
