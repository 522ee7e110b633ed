package dev.seldetra;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** The full-screen map. Drag to pan, scroll to zoom, space to recentre. */
final class MapScreen extends Screen {

    private double cx, cz;     // world X/Z at screen centre
    private double zoom = 1.0; // screen px per world block

    private double lastMx, lastMy;   // last mouse position, for 'waypoint here'
    private double pressX, pressY;   // where the left button went down
    private boolean moved;           // dragged since press -> not a click

    MapScreen() {
        super(Component.literal("Map"));
    }

    private final List<Button> toggles = new ArrayList<>();

    private boolean first = true;

    /** Live distance measurement: start it from the context menu, then click the
     *  second point. Read-only: it only draws, so it triggers nothing. */
    private double[] mA;
    private double[] mB; // null while still choosing the second point
    private boolean measuring;

    /** Draw the current measurement, if any: two world markers, a dotted line
     *  between them, and the distance both as a straight line and by horizontal
     *  axes. */
    private void drawMeasure(GuiGraphics g, int mx, int my) {
        if (mA == null) {
            return;
        }
        // While choosing, the second end is wherever the cursor is.
        double[] b = mB != null ? mB
                : new double[]{cx + (mx - width / 2.0) / zoom, cz + (my - height / 2.0) / zoom};

        int ax = (int) (width / 2.0 + (mA[0] - cx) * zoom);
        int ay = (int) (height / 2.0 + (mA[1] - cz) * zoom);
        int bx = (int) (width / 2.0 + (b[0] - cx) * zoom);
        int by = (int) (height / 2.0 + (b[1] - cz) * zoom);

        // Dotted line: dashes of 4 steps on, 4 off, which stays legible at any
        // zoom because the spacing is on screen, not in blocks.
        int n = Math.max(1, Math.max(Math.abs(bx - ax), Math.abs(by - ay)));
        for (int i = 0; i <= n; i++) {
            // Skips steps 4-7, 12-15 and so on, which gives 4 on, 4 off.
            if ((i / 4) % 2 == 1) {
                continue;
            }
            int x = ax + (bx - ax) * i / n;
            int y = ay + (by - ay) * i / n;
            g.fill(x - 1, y - 1, x + 1, y + 1, 0xFFFFE050);
        }

        // Endpoint markers: a dark square under a gold one.
        g.fill(ax - 3, ay - 3, ax + 3, ay + 3, 0xFF000000);
        g.fill(ax - 2, ay - 2, ax + 2, ay + 2, 0xFFFFE050);
        g.fill(bx - 3, by - 3, bx + 3, by + 3, 0xFF000000);
        g.fill(bx - 2, by - 2, bx + 2, by + 2, 0xFFFFE050);

        double dx = b[0] - mA[0];
        double dz = b[1] - mA[1];
        double d = Math.sqrt(dx * dx + dz * dz);
        // For example, 1500 blocks shows as "1.50 km" and 999.9 blocks as "999 blocks".
        String t = d >= 1000 ? String.format("%.2f km", d / 1000.0) : (int) d + " blocks";
        // "by axes" is |dX| + |dZ|, the distance when moving only along X and Z.
        String t2 = "dX " + (int) Math.abs(dx) + "   dZ " + (int) Math.abs(dz)
                + "   (" + (int) Math.round(Math.abs(dx) + Math.abs(dz)) + " by axes)";

        int w = Math.max(font.width(t), font.width(t2)) + 8;
        // Clamped so the label box stays inside the screen.
        int x = Math.max(2, Math.min((ax + bx) / 2 + 8, width - w - 2));
        int y = Math.max(2, Math.min((ay + by) / 2 - 12, height - 28));
        g.fill(x, y, x + w, y + 24, 0xE0101418);
        g.drawString(font, t, x + 4, y + 3, 0xFFFFE050, false);
        g.drawString(font, t2, x + 4, y + 13, 0xFFA0A0A0, false);

        if (measuring) {
            g.drawString(font, "Measuring: click the second point  (Esc cancels)", 6, 30,
                    0xFFFFE050);
        }
    }

    /** One row of the map context menu. {@code action} runs on click. */
    private record Item(String label, boolean enabled, Runnable action) {
    }

    /** Map context menu, or null when closed. Coordinates are GUI pixels. */
    private List<Item> menu = null;
    private int menuX, menuY, menuW;
    private String menuTitle = "";

    /** Open the context menu at (mx,my). Built once here so hit-testing in the
     *  click handler and drawing in render() use exactly what is on screen. */
    private void openMenu(int mx, int my) {
        // floor, not a cast, so block -0.5 is -1. The lambdas below capture these values and hit
        // as they are when the menu opens.
        int wx = (int) Math.floor(cx + (mx - width / 2.0) / zoom);
        int wz = (int) Math.floor(cz + (my - height / 2.0) / zoom);
        Waypoints.Wp hit = Waypoints.hit(mx, my, width / 2.0, height / 2.0, zoom, cx, cz);
        List<Item> l = new ArrayList<>();

        Minecraft mc = Minecraft.getInstance();
        if (hit != null) {
            menuTitle = hit.name + (hit.temp ? " (temporary)" : "");
            l.add(new Item("Edit waypoint", true, () -> mc.setScreen(new WaypointScreen(this, hit, false))));
            l.add(new Item(hit.temp ? "Delete temporary waypoint" : "Delete waypoint", true,
                    () -> Waypoints.remove(hit)));
            // Teleport.allowed() is read once, when the menu opens.
            l.add(new Item("Teleport to waypoint", Teleport.allowed(), () -> {
                Teleport.to(hit.x, hit.z);
                onClose();
            }));
            if (hit.death) {
                l.add(new Item("Clear ALL death waypoints (" + Waypoints.deathCount() + ")", true,
                        Waypoints::clearDeaths));
            }
        } else {
            menuTitle = "X " + wx + "  Z " + wz;
            l.add(new Item("Teleport here", Teleport.allowed(), () -> {
                Teleport.to(wx, wz);
                onClose();
            }));
            l.add(new Item("New waypoint here", true,
                    () -> mc.setScreen(new WaypointScreen(this, Waypoints.newAt(wx, wz), true))));
            l.add(new Item("Temporary waypoint here", true, () -> Waypoints.addTemp(wx, wz)));
            // Measuring only draws locally, so it is always enabled.
            l.add(new Item("Measure from here", true, () -> {
                // +0.5 puts the point at the block centre.
                mA = new double[]{wx + 0.5, wz + 0.5};
                mB = null;
                measuring = true;
            }));
            if (mA != null) {
                l.add(new Item("Clear measurement", true, () -> {
                    mA = null;
                    mB = null;
                    measuring = false;
                }));
            }
            l.add(new Item("Ping here", true, () ->
                    Pings.send(wx, Waypoints.guessY(wx, wz), wz)));
        }
        menu = l;

        int w = font.width(menuTitle) + 12;
        for (Item i : l) {
            w = Math.max(w, font.width(i.label()) + 16);
        }
        menuW = w;
        // Must match renderMenu and the hit test in mouseClicked.
        int h = 14 + l.size() * 14 + 2;
        // Keep the menu on screen rather than clipping at the right/bottom edge.
        menuX = Math.max(2, Math.min(mx, width - w - 2));
        menuY = Math.max(2, Math.min(my, height - h - 2));
    }

    private void renderMenu(GuiGraphics g, int mx, int my) {
        if (menu == null) {
            return;
        }
        int h = 14 + menu.size() * 14 + 2;
        g.fill(menuX - 1, menuY - 1, menuX + menuW + 1, menuY + h + 1, 0xFF000000);
        g.fill(menuX, menuY, menuX + menuW, menuY + h, 0xF0181C24);
        g.drawString(font, menuTitle, menuX + 6, menuY + 3, 0xFFB0B0B0, false);
        for (int i = 0; i < menu.size(); i++) {
            Item it = menu.get(i);
            int y = menuY + 14 + i * 14;
            // Only enabled rows highlight, matching mouseClicked, which ignores disabled rows.
            boolean over = it.enabled() && mx >= menuX && mx < menuX + menuW && my >= y && my < y + 14;
            if (over) {
                g.fill(menuX + 1, y, menuX + menuW - 1, y + 14, 0xFF2F5FA8);
            }
            g.drawString(font, it.label(), menuX + 8, y + 3, it.enabled() ? 0xFFFFFFFF : 0xFF707070, false);
        }
    }

    @Override
    protected void init() {
        LocalPlayer p = Minecraft.getInstance().player;
        // init runs again on resize and when a child screen returns here. 'first' keeps the view
        // from jumping back to the player each time.
        if (first && p != null) {
            cx = p.getX();
            cz = p.getZ();
            first = false;
        }

        // Cleared so a re-init does not keep buttons from the previous layout.
        toggles.clear();
        int x = width - 108;
        int y = 8;
        toggle(x, y, "Rail", () -> Config.showRail, v -> Config.showRail = v, RailLayer.available());
        y += 22;
        toggle(x, y, "Waypoints", () -> Config.showWaypoints, v -> Config.showWaypoints = v, true);
        y += 22;
        toggle(x, y, "Structures", () -> Config.showStructureIcons, v -> Config.showStructureIcons = v, true);
        y += 22;
        toggle(x, y, "Players", () -> Config.showPlayers, v -> Config.showPlayers = v, true);
        y += 22;
        // Shows ON if either mob kind is shown. Toggling sets both to the same value.
        toggle(x, y, "Mobs", () -> Config.showHostile || Config.showPassive,
                v -> { Config.showHostile = v; Config.showPassive = v; }, true);
        y += 22;
        toggle(x, y, "Claims", () -> Config.showClaims, v -> Config.showClaims = v, Claims.available());
    }

    private void toggle(int x, int y, String name,
                        BooleanSupplier get, Consumer<Boolean> set,
                        boolean enabled) {
        Button b = Button.builder(Component.literal(name + ": " + (get.getAsBoolean() ? "ON" : "OFF")),
                btn -> {
                    set.accept(!get.getAsBoolean());
                    Config.save();
                    // The label is rebuilt from the getter, so it shows the value actually stored.
                    btn.setMessage(Component.literal(name + ": " + (get.getAsBoolean() ? "ON" : "OFF")));
                }).bounds(x, y, 100, 20).build();
        b.active = enabled;
        addRenderableWidget(b);
        toggles.add(b);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the map is open.
        return false;
    }

    /** Draw the cached region tiles covering the panel, then the grid over them. */
    static void drawMap(GuiGraphics g, double panelCenterX, double panelCenterY, double zoom,
                        double cx, double cz, int panelW, int panelH) {
        // cx/cz = world coords at panel centre; panelCenter* = screen px of that point.
        // Visible world range in this panel.
        double left = cx - panelW / 2.0 / zoom;
        double right = cx + panelW / 2.0 / zoom;
        double top = cz - panelH / 2.0 / zoom;
        double bottom = cz + panelH / 2.0 / zoom;

        // Regions are 512 blocks wide. floorDiv keeps negatives right: block -1 is region -1, not
        // 0. A region not cached yet comes back null and is skipped.
        int minRx = Math.floorDiv((int) Math.floor(left), MapData.RPX);
        int maxRx = Math.floorDiv((int) Math.ceil(right), MapData.RPX);
        int minRz = Math.floorDiv((int) Math.floor(top), MapData.RPX);
        int maxRz = Math.floorDiv((int) Math.ceil(bottom), MapData.RPX);

        PoseStack ps = g.pose();
        ps.pushPose();
        // After these three steps, blit coordinates are world blocks. Tiles are drawn at rx * 512
        // and scaled by zoom once, here.
        ps.translate(panelCenterX, panelCenterY, 0);
        ps.scale((float) zoom, (float) zoom, 1f);
        ps.translate(-cx, -cz, 0);

        RenderSystem.enableBlend();
        Themes.tintOn();
        for (int rz = minRz; rz <= maxRz; rz++) {
            for (int rx = minRx; rx <= maxRx; rx++) {
                MapData.Region r = MapData.get(rx, rz);
                if (r == null) {
                    continue;
                }
                g.blit(r.id, rx * MapData.RPX, rz * MapData.RPX,
                        0f, 0f, MapData.RPX, MapData.RPX, MapData.RPX, MapData.RPX);
            }
        }
        Themes.tintOff();

        ps.popPose();

        Themes.grid(g, panelCenterX, panelCenterY, zoom, cx, cz,
                (int) Math.round(panelCenterX - panelW / 2.0),
                (int) Math.round(panelCenterY - panelH / 2.0), panelW, panelH);
    }

    /** The minimap player marker: the map cursor at three quarters of the given
     *  scale (never below 0.35), without the view cone.
     *
     *  The arrowhead is a red fill ringed in white, outlined dark over a soft
     *  shadow, so it reads on a sunlit field and on a black cave wall alike. */
    static void drawMinimapMarker(GuiGraphics g, double px, double py, float yaw, float scale) {
        // For example, a scale of 0.4 gives 0.3, which is raised to 0.35.
        float s = Math.max(0.35f, scale * 0.75f);
        drawCursor(g, px, py, yaw, s, false);
    }

    /** The fullscreen-map player arrow. Same art as the minimap, with a view cone. */
    static void drawArrow(GuiGraphics g, double px, double py, float yaw, float scale) {
        drawCursor(g, px, py, yaw, scale, true);
    }

    private static void drawCursor(GuiGraphics g, double px, double py, float yaw, float scale,
                                   boolean cone) {
        PoseStack ps = g.pose();
        ps.pushPose();
        ps.translate(px, py, 0);
        ps.scale(scale, scale, 1f);
        // Yaw 0 faces +Z, which is down on this map. The art points up, hence the extra 180
        // degrees.
        ps.mulPose(Axis.ZP.rotationDegrees(yaw + 180f)); // art tip is UP; +180 aims it south at yaw 0

        // View cone: a wedge ahead of the tip that fades with distance.
        if (cone) {
            for (int row = -46; row <= -9; row++) {
                int hw = (int) Math.round(-row * 0.62);
                // Alpha fades from 56 at row -9 to 20 at row -46, since 37 * 36 / 37 = 36. At row
                // -20: half-width round(12.4) = 12, alpha 56 - 10 = 46.
                int a = 56 - ((-row - 9) * 36 / 37);
                g.fill(-hw, row, hw + 1, row + 1, (Math.max(8, a) << 24) | 0xFFFFFF);
            }
        }

        // Drawn largest first, each smaller layer on top, so every layer shows as a ring one px
        // wide around the next.
        shape(g, 3, 1, 1, 0x66000000);     // soft shadow
        shape(g, 2, 0, 0, 0xFF101010);     // dark line
        shape(g, 1, 0, 0, 0xFFFFFFFF);     // light fill
        shape(g, 0, 0, 0, 0xFFD8302A);     // the red arrowhead

        // Light highlight over the left half of the head.
        for (int row = -9; row <= 7; row++) {
            for (int col = -8; col <= 0; col++) {
                if (inside(col, row, 0) && col < 0 && (row < 4 || col > -(row - 3) * 1.5)) {
                    g.fill(col, row, col + 1, row + 1, 0x40FFFFFF);
                }
            }
        }

        // A light centre stroke toward the tip.
        for (int row = -9; row <= -4; row++) {
            if (inside(0, row, 0)) {
                g.fill(0, row, 1, row + 1, 0x80FFFFFF);
            }
        }
        ps.popPose();
    }

    // Whether (col, row) lies in the arrowhead grown by 'grow' px: a wedge from
    // the tip at row -9 widening down to row 7, with a notch cut into the base
    // below row 3.
    private static boolean inside(double col, double row, int grow) {
        if (row < -9 - grow || row > 7 + grow) {
            return false;
        }
        // Half-width grows 6/16 px per row from the tip. At row 7 with grow 0 that is 16 * 6/16 =
        // 6. Each px of grow adds 1.25.
        double rowR = (row + 9.0) * (6.0 / 16.0) + grow * 1.25;
        if (Math.abs(col) > rowR) {
            return false;
        }
        // Below row 3 the base is notched. At row 7 with grow 0, notchHalf = 6, so only |col| = 6
        // survives. Grow shrinks the notch so outlines wrap round it.
        double notchHalf = (row - 3.0) * 1.5 - grow * 1.5;
        return !(row > 3 - grow && Math.abs(col) < notchHalf);
    }

    private static void shape(GuiGraphics g, int grow, int dx, int dy, int argb) {
        for (int row = -9 - grow; row <= 7 + grow; row++) {
            int start = Integer.MIN_VALUE;
            // Scans one column past the right edge with 'in' forced false, so a run that reaches
            // the edge is still filled. Integer.MIN_VALUE means no run is open. Each run becomes
            // one fill instead of one per pixel.
            for (int col = -9 - grow; col <= 9 + grow + 1; col++) {
                // Samples at row + 0.5, the pixel centre, so each scanline matches the shape's
                // middle rather than its top edge.
                boolean in = col <= 9 + grow && inside(col, row + 0.5, grow);
                if (in && start == Integer.MIN_VALUE) {
                    start = col;
                } else if (!in && start != Integer.MIN_VALUE) {
                    g.fill(start + dx, row + dy, col + dx, row + 1 + dy, argb);
                    start = Integer.MIN_VALUE;
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, Themes.bg()); // panel surface, themed
        drawMap(g, width / 2.0, height / 2.0, zoom, cx, cz, width, height);
        // Live mobs first, so a waypoint or structure icon drawn over the same
        // spot stays legible instead of being buried by the moving dot.
        EntityDots.draw(g, width / 2.0, height / 2.0, zoom, cx, cz,
                                       0, 0, width, height, false);
        PlayerMarkers.draw(g, width / 2.0, height / 2.0, zoom, cx, cz,
                                          0, 0, width, height, false);
        // Claims go under rail, structures and waypoints so those stay legible
        // over the tint.
        Claims.draw(g, width / 2.0, height / 2.0, zoom, cx, cz,
                                   0, 0, width, height, false);
        RailLayer.draw(g, width / 2.0, height / 2.0, zoom, cx, cz, width, height);
        StructureIcons.draw(g, width / 2.0, height / 2.0, zoom, cx, cz,
                                           0, 0, width, height, false);
        Waypoints.draw(g, width / 2.0, height / 2.0, zoom, cx, cz,
                                      0, 0, width, height, false);
        // Pings last: a same-spot ping must be the thing you actually see.
        Pings.drawMap(g, width / 2.0, height / 2.0, zoom, cx, cz,
                                     0, 0, width, height, false);
        // Saved for keyPressed, which gets no mouse position, for 'waypoint here'.
        lastMx = mx;
        lastMy = my;

        // Our own position: an arrow facing the way we look.
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            drawArrow(g, width / 2.0 + (p.getX() - cx) * zoom,
                    height / 2.0 + (p.getZ() - cz) * zoom,
                    p.getYRot(), Config.playerScale);
        }

        double wx = cx + (mx - width / 2.0) / zoom;
        double wz = cz + (my - height / 2.0) / zoom;
        g.drawString(font, "X: " + (int) Math.floor(wx) + "  Z: " + (int) Math.floor(wz), 6,
                height - 14, 0xFFFFFF);
        g.drawString(font, "Mapped chunks: " + MapData.chunks + "   queue: " + Scanner.pending()
                + "   zoom: " + String.format("%.2f", zoom), 6, 6, 0xB0B0B0);
        g.drawString(font, "Drag: move   Wheel: zoom   Right-click: menu   L: waypoint here"
                + "   Click waypoint: edit   Space: centre   N: settings   M: close", 6, 18, 0x808080);

        if (Config.showTime) {
            String t = ModBus.clock(Minecraft.getInstance());
            g.drawString(font, t, (width - font.width(t)) / 2, height - 14, 0xFFFFFF);
        }

        // Toggle buttons
        super.render(g, mx, my, pt);

        // Hover tooltip for structure icons or claims (not while the context menu is up).
        if (menu == null) {
            Structures.Icon ic = StructureIcons.hit(mx, my, width / 2.0,
                    height / 2.0, zoom, cx, cz);
            // A claim tooltip shows only when no structure icon or waypoint is under the cursor,
            // so it never covers theirs.
            if (ic == null && Config.showClaims) {
                // No structure under the cursor, so describe the chunk's claim.
                int ccx = (int) Math.floor(wx / 16);
                int ccz = (int) Math.floor(wz / 16);
                var cl = Claims.at(ccx, ccz);
                if (cl != null && Waypoints.hit(mx, my, width / 2.0, height / 2.0, zoom, cx, cz) == null) {
                    String t = "Claimed: " + cl.owner();
                    String c2 = "Chunk " + ccx + ", " + ccz + "  ("
                            + Claims.source() + ")";
                    int w = Math.max(font.width(t), font.width(c2)) + 8;
                    int x = Math.min(mx + 10, width - w - 2);
                    int y = Math.min(my + 10, height - 26);
                    g.fill(x, y, x + w, y + 24, 0xE0101418);
                    // Forces full alpha, so the claim colour is always visible.
                    g.drawString(font, t, x + 4, y + 3, 0xFF000000 | (cl.rgb() & 0xFFFFFF), false);
                    g.drawString(font, c2, x + 4, y + 13, 0xFFA0A0A0, false);
                }
            }
            if (ic != null) {
                String t = StructureIcons.pretty(ic.id());
                String c = "X " + ic.x() + "  Z " + ic.z();
                int w = Math.max(font.width(t), font.width(c)) + 8;
                int x = Math.min(mx + 10, width - w - 2);
                int y = Math.min(my + 10, height - 26);
                g.fill(x, y, x + w, y + 24, 0xE0101418);
                g.drawString(font, t, x + 4, y + 3, 0xFFFFFFFF, false);
                g.drawString(font, c, x + 4, y + 13, 0xFFA0A0A0, false);
            }
        }
        drawMeasure(g, mx, my);
        Themes.compass(g, 0, 0, width, height, 1f, 30, 14);

        // Player list at the right edge, below the toggles.
        PlayerMarkers.drawList(g, width - 8, 148, true, 1f, false);
        renderMenu(g, mx, my);            // drawn last so it sits above everything
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        pressX = mx;
        pressY = my;
        moved = false;
        if (menu != null) {
            // The menu is cleared before any action runs, so an action that opens the menu or
            // changes the screen is not undone afterwards. A right click on an open menu skips the
            // dismiss return below and reopens the menu at the new spot.
            List<Item> m = menu; // action() may reopen/close the menu
            menu = null;
            moved = true; // the release of a click on the menu is not a click on the map
            if (btn == 0) {
                for (int i = 0; i < m.size(); i++) {
                    int y = menuY + 14 + i * 14;
                    if (m.get(i).enabled() && mx >= menuX && mx < menuX + menuW && my >= y && my < y + 14) {
                        m.get(i).action().run();
                        return true;
                    }
                }
                // The height is 14 for the title, 14 per row and 2 of padding. It must match
                // openMenu and renderMenu, or clicks will miss what is drawn.
                if (mx >= menuX && mx < menuX + menuW && my >= menuY && my < menuY + 14 + m.size() * 14 + 2) {
                    return true; // clicked an inert part of the menu
                }
            }
            if (btn != 1) {
                return true; // any click dismisses
            }
        }
        if (btn == 1 && getChildAt(mx, my).isEmpty()) {
            openMenu((int) mx, (int) my);
            return true;
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int btn) {
        // Only a press and release within 3 px, without dragging, counts as a click. A pan never
        // opens a waypoint.
        if (btn == 0 && menu == null && !moved
                && Math.abs(mx - pressX) < 3 && Math.abs(my - pressY) < 3) {
            // While measuring, the click sets the second endpoint instead of opening a waypoint.
            if (measuring) {
                // This click is the second endpoint, not 'open that waypoint'.
                mB = new double[]{cx + (mx - width / 2.0) / zoom, cz + (my - height / 2.0) / zoom};
                measuring = false;
                return true;
            }
            Waypoints.Wp w = Waypoints.hit(mx, my, width / 2.0, height / 2.0, zoom, cx, cz);
            if (w != null) {
                Minecraft.getInstance().setScreen(new WaypointScreen(this, w, false));
                return true;
            }
        }
        return super.mouseReleased(mx, my, btn);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int btn, double dx, double dy) {
        if (btn != 0) {
            return false;
        }
        // moved stays true once set, even if the cursor returns near the press point.
        if (Math.abs(mx - pressX) > 3 || Math.abs(my - pressY) > 3) {
            moved = true;
        }
        // Drag moves in screen pixels. At zoom 2, a 10 px drag pans 5 blocks.
        cx -= dx / zoom;
        cz -= dy / zoom;
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // Don't call super's blur/dim — the map is drawn full-bleed in render().
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double delta) {
        double wx = cx + (mx - width / 2.0) / zoom;
        double wz = cz + (my - height / 2.0) / zoom;
        // Zoom stays within 0.125..16 px per block. 1.25 and 0.8 are inverses, so one notch in and
        // one out restores the zoom, up to rounding.
        zoom = Math.max(0.125, Math.min(16.0, zoom * (delta > 0 ? 1.25 : 0.8)));
        // Zoom toward cursor.
        cx = wx - (mx - width / 2.0) / zoom;
        cz = wz - (my - height / 2.0) / zoom;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (ModBus.OPEN.matches(key, scan)) {
            onClose();
            return true;
        }
        if (ModBus.SETTINGS.matches(key, scan)) {
            Minecraft.getInstance().setScreen(new SettingsScreen(this));
            return true;
        }
        if (ModBus.WAYPOINT.matches(key, scan)) {
            Waypoints.Wp w = Waypoints.newAt(
                    (int) Math.floor(cx + (lastMx - width / 2.0) / zoom),
                    (int) Math.floor(cz + (lastMy - height / 2.0) / zoom));
            Minecraft.getInstance().setScreen(new WaypointScreen(this, w, true));
            return true;
        }
        // Esc closes the menu first, then cancels a measurement, and
        // only then reaches super, which closes the map.
        if (key == GLFW.GLFW_KEY_ESCAPE && menu != null) {
            menu = null;
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE && mA != null) {
            // Esc cancels a measurement before it can close the map.
            mA = null;
            mB = null;
            measuring = false;
            return true;
        }
        if (key == GLFW.GLFW_KEY_SPACE) { // space: recentre on the player
            LocalPlayer p = Minecraft.getInstance().player;
            if (p != null) {
                cx = p.getX();
                cz = p.getZ();
            }
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }
}
