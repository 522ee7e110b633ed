// Stand-in for Minecraft's net.minecraft.client.Camera (host stand-in, not the real class).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

/** Eye position and view axes. Yaw 0 looks toward +Z, yaw 90 toward -X; positive pitch looks down. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean initialized;
    private final Vector3f look = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    /**
     * Here setup takes the eye and angles directly; Minecraft's Camera instead follows an entity
     * in a level.
     */
    public void setup(Vec3 eye, float yRot, float xRot) {
        this.position = eye;
        double y = Math.toRadians(yRot), p = Math.toRadians(xRot);
        float sy = (float) Math.sin(y), cy = (float) Math.cos(y), sp = (float) Math.sin(p), cp = (float) Math.cos(p);
        look.set(-sy * cp, -sp, cy * cp);
        up.set(-sy * sp, cp, cy * sp);
        left.set(cy, 0, sy); // up x look: the screen's left
        initialized = true;
    }

    public boolean isInitialized() { return initialized; }
    public Vec3 getPosition() { return position; }
    public Vector3f getLookVector() { return look; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
}
