// Stand-in for Minecraft's net.minecraft.world.entity.animal.AbstractGolem (host stand-in, not the real class).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractGolem extends Mob {
    public AbstractGolem(Level level) { super(level); }
}
