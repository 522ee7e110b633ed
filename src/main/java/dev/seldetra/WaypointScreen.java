/*
 * Edits a copy of a waypoint in a dialog with a name box, X/Y/Z boxes, a colour swatch grid,
 * Shared and Show-on-map toggles, and Save, Delete and Cancel buttons. Edits stay on the copy
 * until save writes the fields into it and hands it to Waypoints.put, while Delete passes it to
 * Waypoints.remove. The swatch grid is drawn in drawPanel and hit-tested in mouseClicked with the
 * same arithmetic from swX and swY, which init sets, so init must run before either. Save, Delete
 * and Cancel all return to the parent screen through onClose.
 */
package dev.seldetra;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

final class WaypointScreen extends Screen {
    private final Screen parent;
    private final Waypoints.Wp wp;
    private final boolean isNew;
    private EditBox name, bx, by, bz;
    private int color;
    private boolean shared, hidden;
    private Button sharedBtn, hiddenBtn;
    private int swX, swY;

    WaypointScreen(Screen parent, Waypoints.Wp wp, boolean isNew) {
        super(Component.literal(isNew ? "New waypoint" : "Edit waypoint"));
        this.parent = parent;
        // The copy keeps the original id, so put and remove still match the stored entry while
        // Cancel leaves the original untouched.
        this.wp = wp.copy();
        this.isNew = isNew;
        this.color = wp.color;
        this.shared = wp.shared;
        this.hidden = wp.hidden;
    }

    @Override
    protected void init() {
        int w = this.width / 2;
        int y = this.height / 2 - 80;
        name = new EditBox(this.font, w - 100, y + 14, 200, 20, Component.literal("Name"));
        name.setMaxLength(32);
        name.setValue(wp.name);
        setInitialFocus(name);
        addRenderableWidget(name);

        bx = coord(w - 100, y + 54, wp.x);
        by = coord(w - 33, y + 54, wp.y);
        bz = coord(w + 34, y + 54, wp.z);

        swX = w - 100;
        swY = y + 94;

        // The toggle is usable when sharing is possible or the waypoint is already shared, so it
        // can still be made private; it is never usable for a temporary waypoint.
        boolean can = (Waypoints.canShare() || wp.shared) && !wp.temp;
        sharedBtn = Button.builder(Component.literal(""), b -> {
            shared = !shared;
            label();
        }).bounds(w - 100, y + 130, 98, 20).build();
        sharedBtn.active = can;
        hiddenBtn = Button.builder(Component.literal(""), b -> {
            hidden = !hidden;
            label();
        }).bounds(w + 2, y + 130, 98, 20).build();
        addRenderableWidget(sharedBtn);
        addRenderableWidget(hiddenBtn);
        label();

        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(w - 100, y + 158, 64, 20).build());
        Button del = Button.builder(Component.literal("Delete"), b -> {
            Waypoints.remove(wp);
            onClose();
        }).bounds(w - 32, y + 158, 64, 20).build();
        // A new waypoint has not been stored yet, so there is nothing to delete.
        del.active = !isNew;
        addRenderableWidget(del);
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(w + 36, y + 158, 64, 20).build());
    }

    private EditBox coord(int x, int y, int v) {
        EditBox e = new EditBox(this.font, x, y, 66, 20, Component.literal("c"));
        e.setMaxLength(9);
        e.setValue(String.valueOf(v));
        addRenderableWidget(e);
        return e;
    }

    private void label() {
        sharedBtn.setMessage(Component.literal("Shared: " + (shared ? "YES" : "no")));
        // The label is the inverse of the flag: hidden true reads "Show on map: no".
        hiddenBtn.setMessage(Component.literal("Show on map: " + (hidden ? "no" : "YES")));
    }

    /**
     * Returns d when the text is empty or not an integer, e.g. "12a", so a bad coordinate box
     * keeps the waypoint's previous value.
     */
    private static int num(EditBox b, int d) {
        try { return Integer.parseInt(b.getValue().trim()); }
        catch (Exception e) { return d; }
    }

    private void save() {
        String n = name.getValue().trim();
        wp.name = n.isEmpty() ? "Waypoint" : n;
        wp.x = num(bx, wp.x);
        wp.y = num(by, wp.y);
        wp.z = num(bz, wp.z);
        wp.color = color;
        // A temporary waypoint is never saved as shared, whatever the toggle says.
        wp.shared = shared && !wp.temp;
        wp.hidden = hidden;
        LocalPlayer p = Minecraft.getInstance().player;
        // Owner is filled only when empty, so editing an existing waypoint keeps its recorded
        // owner.
        if (wp.owner.isEmpty() && p != null) wp.owner = p.getGameProfile().getName();
        Waypoints.put(wp);
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        drawPanel(g);
    }

    private void drawPanel(GuiGraphics g) {
        int w = this.width / 2, y = this.height / 2 - 80;
        // The panel spans from 14 px above the layout origin to 190 px below it, enclosing the
        // widgets placed between y + 4 and y + 178.
        g.fill(w - 112, y - 14, w + 112, y + 190, 0xE0101418);
        g.drawCenteredString(this.font, this.title, w, y - 6, 0xFFFFFF);
        g.drawString(this.font, "Name", w - 100, y + 4, 0xA0A0A0);
        g.drawString(this.font, "X", w - 100, y + 44, 0xA0A0A0);
        g.drawString(this.font, "Y", w - 33, y + 44, 0xA0A0A0);
        g.drawString(this.font, "Z", w + 34, y + 44, 0xA0A0A0);
        g.drawString(this.font, "Colour", w - 100, y + 84, 0xA0A0A0);
        for (int i = 0; i < Waypoints.COLORS.length; i++) {
            // Swatches sit eight per row, 25 px apart across and 14 px down, so index 9 lands at
            // swX + 25, swY + 14; the selected colour gets a white frame 2 px outside its black
            // border.
            int x = swX + (i % 8) * 25;
            int yy = swY + (i / 8) * 14;
            if (Waypoints.COLORS[i] == color) g.fill(x - 2, yy - 2, x + 22, yy + 12, 0xFFFFFFFF);
            g.fill(x - 1, yy - 1, x + 21, yy + 11, 0xFF000000);
            g.fill(x, yy, x + 20, yy + 10, 0xFF000000 | Waypoints.COLORS[i]);
        }
        // The hint appears only when init disabled the Shared toggle.
        if (!sharedBtn.active) {
            g.drawString(this.font, "Sharing needs a server (or LAN) with the mod", w - 100, y + 180, 0x806060);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Uses the same layout as drawPanel; a click inside a 20×10 swatch selects that colour and
        // is consumed before any widget sees it.
        for (int i = 0; i < Waypoints.COLORS.length; i++) {
            int x = swX + (i % 8) * 25;
            int y = swY + (i / 8) * 14;
            if (mx >= x && mx < x + 20 && my >= y && my < y + 10) {
                color = Waypoints.COLORS[i];
                return true;
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Enter and keypad Enter save even while a text box has focus.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Returns to the parent screen; nothing is stored unless save or Delete already did so.
        Minecraft.getInstance().setScreen(parent);
    }
}
