/*
 * Draws HUD markers for waypoints that are not hidden and for active pings, each frame it is
 * called. draw collects Marker records from Waypoints (when enabled in Config) and Pings, then
 * projects each one onto the screen using the camera's forward, left and up vectors and the FOV
 * setting. A marker that lands inside a 14-pixel margin is drawn at its projected point with its
 * label. Any other marker is pinned to an inset screen edge with a rotated arrow. marker draws the
 * glyph for each kind, and dist formats the distance text shown under every marker.
 */
package dev.seldetra;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Screen-space HUD markers for waypoints and active pings, placed by projecting their positions
 * through the camera; markers outside the view are pinned to the screen edge with a pointing arrow.
 */
final class HudMarkers {

    private HudMarkers() {}

    /**
     * kind: 0 waypoint, 1 death, 2–4 pings. color tints the glyph and labelColor tints the name; for
     * pings these differ.
     */
    private record Marker(String label, double x, double y, double z, int color, int kind, boolean hollow,
                          int labelColor) {}

    /** Distance readout: integer metres close, one-decimal km far. */
    static String dist(double meters) {
        // The threshold is tested before rounding, so 999.6 gives "1000 m" while 1500 gives "1.5
        // km".
        return meters < 1000 ? (int) Math.round(meters) + " m"
                : String.format("%.1f km", meters / 1000.0);
    }

    static void draw(GuiGraphics g, int w, int h) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while the HUD option is off, the world is not loaded, the GUI is hidden
        // or the map screen is open.
        if (!Config.showWaypointHud || mc.player == null || mc.level == null || mc.options.hideGui
                || mc.screen instanceof MapScreen) {
            return;
        }
        Camera cam = mc.gameRenderer.getMainCamera();
        // The camera's vectors are not usable until it has been set up.
        if (!cam.isInitialized()) {
            return;
        }
        List<Marker> ms = new ArrayList<>();
        if (Config.showWaypoints) {
            for (Waypoints.Wp wp : Waypoints.all()) {
                if (wp.hidden) {
                    continue;
                }
                // Adding 0.5 to x and z and 1 to y places the marker above the block's top centre;
                // temporary waypoints get the hollow diamond.
                ms.add(new Marker(wp.name, wp.x + 0.5, wp.y + 1, wp.z + 0.5, wp.color, wp.death ? 1 : 0,
                        wp.temp, wp.color));
            }
        }
        for (Pings.Ping p : Pings.active()) {
            double[] lp = Pings.livePos(p);
            // For ping kind 2 the marker sits 0.7 above lp[1] + lp[3]; other pings sit 1.0 above
            // lp[1]. Ping kinds 1 and 2 map to glyph kinds 3 and 4, and the rest map to 2.
            double top = p.kind() == 2
                    ? lp[1] + lp[3] + 0.7 : lp[1] + 1.0;
            ms.add(new Marker(p.name() + Pings.tag(p), lp[0], top, lp[2], Pings.typeColor(p),
                    p.kind() == 1 ? 3
                            : p.kind() == 2 ? 4
                            : 2, false, p.color()));
        }
        if (ms.isEmpty()) {
            return;
        }

        Vec3 eye = cam.getPosition();
        Vector3f fw = cam.getLookVector(), lf = cam.getLeftVector(), uf = cam.getUpVector();
        // tanX widens tanY by the aspect ratio.
        double tanY = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
        double tanX = tanY * (w / (double) h);
        Font font = mc.font;
        for (Marker m : ms) {
            double dx = m.x - eye.x, dy = m.y - eye.y, dz = m.z - eye.z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // f, l and u are the offset's components along the forward, left and up vectors.
            double f = dx * fw.x() + dy * fw.y() + dz * fw.z();
            double l = dx * lf.x() + dy * lf.y() + dz * lf.z();
            double u = dx * uf.x() + dy * uf.y() + dz * uf.z();
            boolean on = false;
            double sx, sy;
            // Points behind or almost level with the eye are not projected, which avoids dividing
            // by a tiny or negative f.
            if (f > 0.05) {
                // A positive left component moves the point toward x = 0; l/f equal to tanX lands
                // exactly on the left edge.
                sx = w / 2.0 - (l / f) / tanX * (w / 2.0);
                sy = h / 2.0 - (u / f) / tanY * (h / 2.0);
                on = sx >= 14 && sx <= w - 14 && sy >= 14 && sy <= h - 14;
            } else {
                sx = w / 2.0;
                sy = h / 2.0;
            }
            int col = 0xFF000000 | m.color;
            int bx, by;
            double ang = 0;
            if (on) {
                bx = (int) Math.round(sx);
                by = (int) Math.round(sy);
            } else {
                // Screen y grows downward, so (-l, -u) is the on-screen direction toward the
                // target; it is also used for targets behind the camera.
                double vx = -l, vy = -u;
                // A target dead ahead or behind has no direction, so it falls back to pointing
                // straight down.
                if (Math.abs(vx) < 1e-6 && Math.abs(vy) < 1e-6) {
                    vy = 1;
                }
                double len = Math.sqrt(vx * vx + vy * vy);
                vx /= len;
                vy /= len;
                double ex = w / 2.0 - 22, ey = h / 2.0 - 22;
                // k stretches the unit vector until it meets whichever inset edge comes first. For
                // w=400, h=200 and (0.6, 0.8), k = min(296.7, 97.5) = 97.5, giving (259, 178).
                double k = Math.min(Math.abs(vx) < 1e-6 ? 1e9 : ex / Math.abs(vx),
                        Math.abs(vy) < 1e-6 ? 1e9 : ey / Math.abs(vy));
                bx = (int) Math.round(w / 2.0 + vx * k);
                by = (int) Math.round(h / 2.0 + vy * k);
                // The arrow is built pointing up; adding 90 degrees makes direction (0, -1) a zero
                // rotation.
                ang = Math.toDegrees(Math.atan2(vy, vx)) + 90.0;
            }

            marker(g, bx, by, col, m.kind, m.hollow);

            if (!on) {
                PoseStack ps = g.pose();
                // The rotation is popped again so it does not carry over to later draws.
                ps.pushPose();
                ps.translate(bx, by, 0);
                ps.mulPose(Axis.ZP.rotationDegrees((float) ang));
                // This shifts the arrow 12 pixels outward past the glyph, in the direction it
                // points.
                ps.translate(0, -12, 0);
                for (int r = 0; r < 6; r++) {
                    g.fill(-(r / 2) - 1, -6 + r, (r / 2) + 2, -5 + r, 0xFF000000);
                }
                for (int r = 1; r < 5; r++) {
                    g.fill(-(r / 2), -6 + r, (r / 2) + 1, -5 + r, col);
                }
                ps.popPose();
            }

            String ds = dist(dist);
            int dw = font.width(ds);
            // Only on-screen markers show their name; the distance is always drawn below the
            // glyph.
            if (on) {
                int nw = font.width(m.label);
                g.fill(bx - nw / 2 - 2, by - 21, bx + nw / 2 + 2, by - 10, 0x88000000);
                g.drawString(font, m.label, bx - nw / 2, by - 19, 0xFF000000 | m.labelColor, false);
            }
            g.fill(bx - dw / 2 - 2, by + 8, bx + dw / 2 + 2, by + 19, 0x88000000);
            g.drawString(font, ds, bx - dw / 2, by + 10, 0xFFFFFFFF, false);
        }
    }

    /**
     * Draws one HUD glyph: kind 1 → an x, kind 3 → a box with a dark band and gold centre,
     * kind 4 → a downward-pointing triangle, everything else → the filled diamond
     * ({@code hollow} punches a dark centre into it).
     */
    private static void marker(GuiGraphics g, int bx, int by, int col, int kind, boolean hollow) {
        if (kind == 1) { // death: an x
            for (int i = -5; i <= 5; i++) {
                // The black three-pixel strokes go down first, so the one-pixel coloured strokes
                // drawn over them leave an outline.
                g.fill(bx + i - 1, by + i - 1, bx + i + 2, by + i + 2, 0xFF000000);
                g.fill(bx + i - 1, by - i - 1, bx + i + 2, by - i + 2, 0xFF000000);
            }
            for (int i = -5; i <= 5; i++) {
                g.fill(bx + i, by + i, bx + i + 1, by + i + 1, col);
                g.fill(bx + i, by - i, bx + i + 1, by - i + 1, col);
            }
        } else if (kind == 3) { // a box with a band across it
            g.fill(bx - 7, by - 5, bx + 8, by + 6, 0xFF000000);
            g.fill(bx - 6, by - 4, bx + 7, by + 5, 0xFF9A6A2E);
            g.fill(bx - 6, by - 1, bx + 7, by, 0xFF5A3A18);   // darker band
            g.fill(bx - 1, by - 2, bx + 2, by + 2, 0xFFFFD040); // gold centre
        } else if (kind == 4) { // a downward-pointing triangle
            // Each row is one pixel narrower on each side; the black triangle is one pixel larger
            // all round than the coloured one drawn over it.
            for (int r = 0; r < 9; r++) {
                int hw = 8 - r;
                g.fill(bx - hw - 1, by - 6 + r, bx + hw + 2, by - 5 + r, 0xFF000000);
            }
            for (int r = 0; r < 8; r++) {
                int hw = 7 - r;
                g.fill(bx - hw, by - 5 + r, bx + hw + 1, by - 4 + r, col);
            }
        } else { // waypoint / ping: the diamond
            // The radius-6 black diamond, drawn under the radius-5 coloured one, forms its border.
            Waypoints.diamond(g, bx, by, 6, 0xFF000000);
            Waypoints.diamond(g, bx, by, 5, col);
            if (hollow) {
                Waypoints.diamond(g, bx, by, 2, 0xFF000000);
            }
            // This is drawn after the hollow centre, so it stays visible on a hollow diamond.
            if (kind == 2) { // a ping: an exclamation mark inside the diamond
                g.fill(bx, by - 3, bx + 1, by + 1, 0xFF000000);
                g.fill(bx, by + 2, bx + 1, by + 3, 0xFF000000);
            }
        }
    }
}
