// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.PoseStack (host stand-in, not the real class).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms; GuiGraphics draws through last().pose(). */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose p = stack.peek();
        p.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) p.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void mulPose(Quaternionf q) {
        Pose p = stack.peek();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public void mulPose(Matrix4f m) { stack.peek().pose.mul(m); }

    public void pushPose() {
        Pose p = stack.peek();
        stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("popPose on an empty pose stack");
        stack.pop();
    }

    public Pose last() { return stack.peek(); }

    public boolean clear() { return stack.size() == 1; }

    public void setIdentity() { stack.peek().pose.identity(); stack.peek().normal.identity(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }
}
