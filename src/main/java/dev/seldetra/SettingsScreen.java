/*
 * A tabbed settings screen for the map. Each call to init builds only the widgets of the current
 * page, and a tab click changes the static page and calls rebuildWidgets, which runs init again.
 * Toggles and Slider widgets write straight into Config fields, and a few also copy the value into
 * Scanner or Structures so it takes effect at once. onClose saves Config and goes back to the
 * parent screen. render draws the title, a status block on the seed-scan page and a footer note on
 * top of the widgets.
 */
package dev.seldetra;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Settings UI with one page per category, so it stays within the screen
 *  height. Slider + toggle helpers drive config directly. */
final class SettingsScreen extends Screen {
    /**
     * The screen that onClose reopens, so leaving settings returns to wherever it was opened from.
     */
    private final Screen parent;

    SettingsScreen(Screen parent) { super(Component.literal("Seedgen Map settings")); this.parent = parent; }

    /** Horizontal slider over a numeric range; live-updates its label. */
    private static final class Slider extends AbstractSliderButton {
        private final double min, max; private final boolean integer;
        private final Function<Double, String> label; private final DoubleConsumer apply;
        /**
         * The starting position is the current value scaled into 0..1. For example, a minimap size
         * of 128 on the 64..256 slider gives (128-64)/192 ≈ 0.333. updateMessage runs at the end
         * so the label shows the value before the first drag.
         */
        Slider(int x, int y, int w, double min, double max, boolean integer, double cur,
               Function<Double, String> label, DoubleConsumer apply) {
            super(x, y, w, 20, Component.empty(), (cur - min) / (max - min));
            this.min = min; this.max = max; this.integer = integer;
            this.label = label; this.apply = apply; updateMessage();
        }
        private double val() {
            // Maps the 0..1 position back into min..max. Integer sliders round to a whole number;
            // the others snap to steps of 0.05. For example, on the 0.5..3.0 cursor slider a
            // position of 0.31 gives 1.275, which becomes round(25.5)=26, and 26/20 = 1.3.
            double v = min + (max - min) * value;
            return integer ? Math.round(v) : Math.round(v * 20) / 20.0;
        }
        @Override protected void updateMessage() { setMessage(Component.literal(label.apply(val()))); }
        /**
         * AbstractSliderButton calls this when the position changes, so each drag writes the
         * snapped value into the config field straight away.
         */
        @Override protected void applyValue() { apply.accept(val()); }
    }

    /**
     * Both the new value and the label are read back through get, so the label shows the field's
     * actual state after set has run, not just the inverse of the old label.
     */
    private Button toggle(int x, int y, int w, String name, BooleanSupplier get, Consumer<Boolean> set) {
        return Button.builder(Component.literal(name + ": " + (get.getAsBoolean() ? "ON" : "OFF")), b -> {
            set.accept(!get.getAsBoolean());
            b.setMessage(Component.literal(name + ": " + (get.getAsBoolean() ? "ON" : "OFF")));
        }).bounds(x, y, w, 20).build();
    }

    private static final String[] TABS = {"Minimap", "Mobs & players", "Seed scan", "Waypoints"};
    /**
     * Static, so the last tab viewed is kept when the screen is closed and opened again during the
     * session. confirmClear is per instance, so a new screen always starts unarmed.
     */
    private static int page;
    private boolean confirmClear;
    private EditBox seedBox;

    @Override protected void init() {
        // init also runs on a resize and on every tab switch, so the old box is dropped here;
        // render only draws the seed status when a page 2 build has set it again.
        seedBox = null;
        int w = 160, gap = 24;
        int left = width / 2 - w - 4, right = width / 2 + 4;
        int y0 = 58; // below the tab row

        // ---- tab row (always visible) ----
        int tw = 96;
        for (int i = 0; i < TABS.length; i++) {
            final int pg = i;
            // Switching tabs also disarms the clear confirmation, so a half-finished delete never
            // carries over to a later visit of the seed-scan page.
            Button t = Button.builder(Component.literal(TABS[i]), b -> {
                page = pg; confirmClear = false; rebuildWidgets();
            }).bounds(width / 2 - (tw * 4 + 12) / 2 + i * (tw + 4), 30, tw, 20).build();
            t.active = page != i; // current tab shows pressed/greyed
            addRenderableWidget(t);
        }

        if (page == 0) { // ===== MINIMAP =====
            addRenderableWidget(toggle(left, y0, w, "Minimap", () -> Config.minimap, v -> Config.minimap = v));
            addRenderableWidget(new Slider(left, y0 + gap, w, 64, 256, true, Config.minimapSize,
                    v -> "Minimap size: " + v.intValue() + " px", v -> Config.minimapSize = (int) v));
            addRenderableWidget(Button.builder(Component.literal("Minimap position: " + Config.CORNERS[Config.corner]), b -> {
                // Wraps around the CORNERS array, so repeated clicks cycle through every position.
                Config.corner = (Config.corner + 1) % Config.CORNERS.length;
                b.setMessage(Component.literal("Minimap position: " + Config.CORNERS[Config.corner]));
            }).bounds(left, y0 + gap * 2, w, 20).build());
            addRenderableWidget(new Slider(right, y0, w, 1, 20, true, Config.zoomLevel,
                    v -> "Minimap zoom: " + v.intValue() + "/20", v -> Config.zoomLevel = (int) v));
            addRenderableWidget(new Slider(right, y0 + gap, w, 0.5, 3.0, false, Config.playerScale,
                    v -> "Player cursor size: " + String.format("%.2f", v) + "x", v -> Config.playerScale = (float) v));
            addRenderableWidget(toggle(right, y0 + gap * 2, w, "Show time", () -> Config.showTime, v -> Config.showTime = v));
            addRenderableWidget(toggle(left, y0 + gap * 4, w, "Structure icons", () -> Config.showStructureIcons, v -> Config.showStructureIcons = v));
            addRenderableWidget(Button.builder(Component.literal("Map theme: " + Themes.name()), b -> {
                // Cycles the theme index modulo Themes.count(), and the label is read back through
                // Themes.name() after the change.
                Config.theme = (Config.theme + 1) % Themes.count();
                b.setMessage(Component.literal("Map theme: " + Themes.name()));
            }).bounds(right, y0 + gap * 4, w, 20).build());
            Button cl = toggle(left, y0 + gap * 5, w, "Claims (FTB Chunks / OPAC)", () -> Config.showClaims, v -> Config.showClaims = v);
            cl.active = Claims.available(); // needs one of the companion mods
            addRenderableWidget(cl);
            addRenderableWidget(toggle(left, y0 + gap * 3, w, "Compass letters (N E S W)", () -> Config.showCompass, v -> Config.showCompass = v));
            Button rail = toggle(right, y0 + gap * 3, w, "Underground rail", () -> Config.showRail, v -> Config.showRail = v);
            rail.active = RailLayer.available(); // only when the rail layer is available
            addRenderableWidget(rail);
        } else if (page == 1) { // ===== MOBS & PLAYERS =====
            addRenderableWidget(toggle(left, y0, w, "Hostile mobs", () -> Config.showHostile, v -> Config.showHostile = v));
            addRenderableWidget(toggle(left, y0 + gap, w, "Passive mobs", () -> Config.showPassive, v -> Config.showPassive = v));
            addRenderableWidget(toggle(left, y0 + gap * 2, w, "Only mobs near my Y", () -> Config.yFilter, v -> Config.yFilter = v));
            addRenderableWidget(new Slider(left, y0 + gap * 3, w, 2, 64, true, Config.yRange,
                    v -> "Y range: +-" + v.intValue() + " blocks", v -> Config.yRange = (int) v));
            addRenderableWidget(new Slider(right, y0, w, 2, 10, true, Config.entityDot,
                    v -> "Entity dot size: " + v.intValue() + " px", v -> Config.entityDot = (int) v));
            addRenderableWidget(toggle(right, y0 + gap, w, "Show players (blue)", () -> Config.showPlayers, v -> Config.showPlayers = v));
            addRenderableWidget(toggle(right, y0 + gap * 2, w, "Player names (map)", () -> Config.showPlayerNames, v -> Config.showPlayerNames = v));
            addRenderableWidget(toggle(left, y0 + gap * 4, w, "Player distances", () -> Config.showPlayerDist, v -> Config.showPlayerDist = v));
            addRenderableWidget(toggle(right, y0 + gap * 3, w, "Share explored chunks", () -> Config.share, v -> Config.share = v));
        } else if (page == 2) { // ===== SEED SCAN =====
            addRenderableWidget(new Slider(left, y0, w, 8, 512, true, Config.scanRadius,
                    v -> "Seed scan radius: " + v.intValue() + " chunks", v -> {
                        // Also pushed into Scanner.radius so the running scan uses the new radius
                        // without a reload.
                        Config.scanRadius = (int) v; Scanner.radius = (int) v;
                    }));
            addRenderableWidget(Button.builder(Component.literal(detail()), b -> {
                // Cycles the sampling step 4 → 8 → 16 → 4. Any other stored value goes to 4, the
                // finest step.
                Config.scanStep = Config.scanStep == 4 ? 8 : Config.scanStep == 8 ? 16 : 4;
                Scanner.step = Config.scanStep;
                b.setMessage(Component.literal(detail()));
            }).bounds(left, y0 + gap, w, 20).build());
            addRenderableWidget(toggle(left, y0 + gap * 2, w, "Structures", () -> Config.structures, v -> {
                Config.structures = v; Structures.enabled = v;
            }));
            addRenderableWidget(Button.builder(Component.literal(
                    confirmClear ? "Click again: DELETE saved map" : "Clear map and rescan"), b -> {
                // Two-click guard: the first click only arms it and changes the label, and the
                // second click wipes the map. Because the label is built from confirmClear, an
                // armed state survives a widget rebuild.
                if (!confirmClear) { confirmClear = true;
                    b.setMessage(Component.literal("Click again: DELETE saved map")); return; }
                confirmClear = false; Scanner.wipe();
                b.setMessage(Component.literal("Cleared - rescanning"));
            }).bounds(right, y0, w, 20).build());
            // offline seed map: paste your world seed
            seedBox = new EditBox(font, left, y0 + gap * 4, w, 20, Component.literal("World seed"));
            seedBox.setMaxLength(40);
            seedBox.setValue(Config.manualSeed == null ? "" : Config.manualSeed);
            seedBox.setHint(Component.literal("World seed"));
            addRenderableWidget(seedBox);
            addRenderableWidget(Button.builder(Component.literal("Build seed map"), b -> {
                // Surrounding whitespace is trimmed before the seed is stored and saved, so the
                // value render later parses matches what is kept in Config.
                Config.manualSeed = seedBox.getValue().trim();
                Config.save();
                Gen.forget();           // rebuild from the pasted seed
                MapStore.save(true);
                Scanner.reset();        // rescan with the new seed map
            }).bounds(right, y0 + gap * 4, w, 20).build());
        } else { // ===== WAYPOINTS =====
            addRenderableWidget(toggle(left, y0, w, "Waypoints on map", () -> Config.showWaypoints, v -> Config.showWaypoints = v));
            addRenderableWidget(toggle(left, y0 + gap, w, "Markers in the world", () -> Config.showWaypointHud, v -> Config.showWaypointHud = v));
            addRenderableWidget(Button.builder(Component.literal("Clear all death waypoints (" + Waypoints.deathCount() + ")"), b -> {
                Waypoints.clearDeaths();
                // The label is set to 0 directly instead of asking Waypoints.deathCount() again
                // after the clear.
                b.setMessage(Component.literal("Clear all death waypoints (0)"));
            }).bounds(right, y0, w, 20).build());
        }

        // Placed one row below the sixth row of settings (58 + 5×24 + 20 = 198), so it never
        // overlaps a page's widgets.
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 60, y0 + gap * 5 + 20, 120, 20).build());
    }

    /**
     * Step 4 is labelled high, step 8 medium, and any other step low, which matches the 16 that
     * the detail button can set.
     */
    private static String detail() {
        return "Seed detail: " + (Config.scanStep == 4 ? "High (slow)" : Config.scanStep == 8 ? "Medium" : "Low (fast)");
    }

    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        g.drawCenteredString(font, "Seedgen Map settings", width / 2, 12, 0xFFFFFF);
        if (page == 2) {
            // With y0 = 58 and a gap of 24, the third widget row ends at 126 and the seed box
            // starts at 154. These two lines fit in the space between them, and the seed status
            // below sits under the box.
            g.drawString(font, "Mapped chunks: " + MapData.chunks + "   queue: " + Scanner.pending()
                    + "   structures found: " + Structures.found, width / 2 - 164, 136, 0xA0A0A0);
            g.drawString(font, "Detail / structures apply to newly scanned chunks.", width / 2 - 164, 148, 0x808080);
            if (seedBox != null) {
                // Checked in order: a build in progress, then a recorded Gen error, then a seed
                // that Gen.parse rejects, and only otherwise is the seed map reported as active.
                String st = Gen.building() ? "Building seed map..."
                        : Gen.error != null ? "Failed - see latest.log"
                        : Gen.parse(Config.manualSeed) == null
                            ? "Type the world seed (/seed) to preview terrain."
                            : "Seed map active.";
                g.drawString(font, st, width / 2 - 164, 182, 0xA0A0A0);
            }
        }
        g.drawCenteredString(font, "Blue dots = other players (always shown with the mod on the server). Mobs only show inside render distance.",
                width / 2, height - 14, 0x808080);
    }

    /**
     * Every slider and toggle has already written its field, so a single save here keeps all
     * changes, including those made on other tabs.
     */
    @Override public void onClose() { Config.save(); Minecraft.getInstance().setScreen(parent); }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
