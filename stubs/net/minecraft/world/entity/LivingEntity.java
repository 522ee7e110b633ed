// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (host stand-in, not the real class).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20f;

    public LivingEntity(Level level) { super(level); }

    public float getHealth() { return health; }
    /**
     * Stores any value unclamped; Minecraft clamps health to zero through max health.
     */
    public void setHealth(float h) { health = h; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
}
