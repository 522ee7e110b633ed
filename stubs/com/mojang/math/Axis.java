// Stand-in for Minecraft's com.mojang.math.Axis (host stand-in, not the real class).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: rotation(radians) / rotationDegrees(degrees) give the quaternion about it. */
@FunctionalInterface
public interface Axis {
    Axis ZP = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
