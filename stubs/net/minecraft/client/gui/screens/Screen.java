// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (host stand-in, not the real class).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A full-window screen holding widgets. Input goes to the widget under the mouse, the widget being
 *  dragged, or the focused widget; Escape closes. */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused, dragging;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft mc, int width, int height) {
        this.minecraft = mc;
        this.font = mc.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    public void resize(Minecraft mc, int width, int height) { init(mc, width, height); }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T w) {
        renderables.add(w);
        children.add(w);
        return w;
    }

    protected <T extends Renderable> T addRenderableOnly(T r) { renderables.add(r); return r; }

    protected <T extends GuiEventListener> T addWidget(T w) { children.add(w); return w; }

    protected void removeWidget(GuiEventListener w) {
        children.remove(w);
        if (w instanceof Renderable r) renderables.remove(r);
        if (focused == w) setFocused(null);
        if (dragging == w) dragging = null;
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
        dragging = null;
    }

    public List<? extends GuiEventListener> children() { return children; }

    public GuiEventListener getFocused() { return focused; }

    public void setFocused(GuiEventListener l) {
        if (focused == l) return;
        if (focused != null) focused.setFocused(false);
        focused = l;
        if (l != null) l.setFocused(true);
    }

    @Override public void setFocused(boolean f) {}
    @Override public boolean isFocused() { return true; }

    protected void setInitialFocus(GuiEventListener l) { setFocused(l); }

    public Optional<GuiEventListener> getChildAt(double x, double y) {
        for (GuiEventListener c : children) if (c.isMouseOver(x, y)) return Optional.of(c);
        return Optional.empty();
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        renderBackground(g, mx, my, pt);
        for (Renderable r : new ArrayList<>(renderables)) r.render(g, mx, my, pt);
    }

    /**
     * Minecraft also draws the queued tooltip after rendering; this stub draws none.
     */
    public void renderWithTooltip(GuiGraphics g, int mx, int my, float pt) { render(g, mx, my, pt); }

    /** Default background: the game dimmed behind a translucent dark fill. */
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, 0xA0101010);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.isMouseOver(x, y) && c.mouseClicked(x, y, button)) {
                if (children.contains(c)) { // the click may have rebuilt the widgets
                    setFocused(c);
                    if (button == 0) dragging = c;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        GuiEventListener d = dragging;
        if (button == 0) dragging = null;
        return d != null && d.mouseReleased(x, y, button);
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        return dragging != null && button == 0 && dragging.mouseDragged(x, y, button, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double sx, double sy) {
        return getChildAt(x, y).map(c -> c.mouseScrolled(x, y, sx, sy)).orElse(false);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only the focused widget gets keys here; Minecraft's Screen also moves focus with Tab and
        // the arrow keys, which this stub does not.
        return focused != null && focused.keyPressed(key, scan, mods);
    }

    @Override
    public boolean charTyped(char c, int mods) { return focused != null && focused.charTyped(c, mods); }

    public boolean shouldCloseOnEsc() { return true; }
    public boolean isPauseScreen() { return true; }
    public void onClose() { minecraft.setScreen(null); }
    public void added() {}
    public void removed() {}
    public void tick() {}
}
