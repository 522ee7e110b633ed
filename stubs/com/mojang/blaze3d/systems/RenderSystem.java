// Stand-in for Blaze3D's com.mojang.blaze3d.systems.RenderSystem (host stand-in, not the real class).
package com.mojang.blaze3d.systems;

/** The bits of render state the GUI drawing reads: the shader colour and blending. */
public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};
    private static boolean blend;

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() { return SHADER_COLOR; }

    /**
     * Only sets a flag here; the real method also switches OpenGL blending on.
     */
    public static void enableBlend() { blend = true; }
    public static boolean isBlendEnabled() { return blend; }
}
