// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (host stand-in, not the real class).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Holds the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public GameRenderer() {}

    public Camera getMainCamera() { return mainCamera; }
}
