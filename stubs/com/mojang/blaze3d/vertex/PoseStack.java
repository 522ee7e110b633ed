// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.PoseStack (host stand-in, not the real class).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms; GuiGraphics draws through last().pose(). */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    public void mulPose(Quaternionf q) {
        stack.peek().pose.rotate(q);
    }

    public void pushPose() {
        Pose p = stack.peek();
        stack.push(new Pose(new Matrix4f(p.pose)));
    }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("popPose on an empty pose stack");
        stack.pop();
    }

    public Pose last() { return stack.peek(); }

    /**
     * Holds only the pose matrix; the real Pose also carries a normal matrix that the transforms
     * update.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f pose() { return pose; }
    }
}
