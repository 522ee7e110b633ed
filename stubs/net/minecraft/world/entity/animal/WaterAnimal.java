// Stand-in for Minecraft's net.minecraft.world.entity.animal.WaterAnimal (host stand-in, not the real class).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WaterAnimal extends Mob {
    public WaterAnimal(Level level) { super(level); }
}
