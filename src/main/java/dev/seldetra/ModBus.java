package dev.seldetra;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Mod-bus event subscriber for the client side. Handles:
 *  - Registering key mappings ({@link RegisterKeyMappingsEvent}): open the map (M),
 *    open settings (N), add a waypoint (L), ping (middle mouse) and cycle the zoom (Z).
 *  - Consuming those keys every client tick.
 *  - Registering the minimap and marker HUD layers ({@link RegisterGuiLayersEvent}),
 *    which are drawn on top of the vanilla GUI.
 */
@EventBusSubscriber(modid = "seedgen_map", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModBus {
    static final KeyMapping OPEN = new KeyMapping("key.seedgen_map.map", GLFW.GLFW_KEY_M, "key.categories.seedgen_map");
    static final KeyMapping SETTINGS = new KeyMapping("key.seedgen_map.settings", GLFW.GLFW_KEY_N, "key.categories.seedgen_map");
    static final KeyMapping WAYPOINT = new KeyMapping("key.seedgen_map.waypoint", GLFW.GLFW_KEY_L, "key.categories.seedgen_map");
    static final KeyMapping PING = new KeyMapping("key.seedgen_map.ping",
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
            "key.categories.seedgen_map");
    static final KeyMapping ZOOM = new KeyMapping("key.seedgen_map.zoom", GLFW.GLFW_KEY_Z, "key.categories.seedgen_map");

    /** Zoom levels - index zoomLevel-1. */
    static final double[] ZOOMS = {1.5, 1.31, 1.145, 1.0, 0.875, 0.765, 0.67, 0.585, 0.51, 0.445,
            0.39, 0.34, 0.295, 0.26, 0.225, 0.195, 0.17, 0.145, 0.125, 0.06};

    static double zoom() {
        // The clamp keeps a saved level outside 1..20 from indexing past the array.
        return ZOOMS[Config.clamp(Config.zoomLevel, 1, ZOOMS.length) - 1];
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        e.register(OPEN);
        e.register(SETTINGS);
        e.register(ZOOM);
        e.register(WAYPOINT);
        e.register(PING);
    }

    @SubscribeEvent
    public static void overlays(RegisterGuiLayersEvent e) {
        // Both layers are added above all others in this order, so markers draw over the minimap.
        e.registerAboveAll(ResourceLocation.fromNamespaceAndPath("seedgen_map", "minimap"),
                (g, dt) -> drawMinimap(g, g.guiWidth(), g.guiHeight()));
        e.registerAboveAll(ResourceLocation.fromNamespaceAndPath("seedgen_map", "markers"),
                (g, dt) -> HudMarkers.draw(g, g.guiWidth(), g.guiHeight()));
    }

    /** Client tick: key handling. */
    static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        // opening keys only fire when no screen is open
        while (OPEN.consumeClick()) {
            if (mc.screen == null && mc.player != null)
                mc.setScreen(new MapScreen());
        }
        while (SETTINGS.consumeClick()) {
            if (mc.screen == null && mc.player != null)
                mc.setScreen(new SettingsScreen(null));
        }
        while (WAYPOINT.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                Waypoints.Wp w = new Waypoints.Wp();
                w.dim = Waypoints.curDim();
                w.x = (int) Math.floor(mc.player.getX());
                w.y = (int) Math.floor(mc.player.getY());
                w.z = (int) Math.floor(mc.player.getZ());
                w.owner = mc.player.getGameProfile().getName();

                mc.setScreen(new WaypointScreen(null, w, true)); // open the editor right away
            }
        }
        while (PING.consumeClick()) {
            if (mc.screen == null && mc.player != null) Pings.pingLook();
        }
        // zoom key: cycle 1..20 and save it - works with or without the world open.
        while (ZOOM.consumeClick()) {
            // Wraps 20 back to 1 (20 % 20 + 1); 5 becomes 6.
            Config.zoomLevel = Config.zoomLevel % ZOOMS.length + 1;
            Config.save();
        }

    }

    /** The minimap drawn in the corner of the game screen. */
    private static void drawMinimap(GuiGraphics g, int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        // hide the corner map while the full map is open
        if (!Config.minimap || mc.player == null || mc.options.hideGui || mc.screen instanceof MapScreen) return;
        int s = Config.minimapSize;
        // Corners 0 and 2 sit on the left, 0 and 1 at the top, each 8 px from the edge.
        int mx = (Config.corner == 0 || Config.corner == 2) ? 8 : screenW - s - 8;
        int my = (Config.corner == 0 || Config.corner == 1) ? 8 : screenH - s - 8;

        g.fill(mx - 2, my - 2, mx + s + 2, my + s + 2, 0xFF000000); // thin border
        g.fill(mx, my, mx + s, my + s, Themes.bg());

        // Clips every layer below to the map square. It must be disabled before the compass, which
        // draws on the rim.
        g.enableScissor(mx, my, mx + s, my + s);
        double cx = mx + s / 2.0, cy = my + s / 2.0;
        double z = zoom();
        MapScreen.drawMap(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), s, s);
        EntityDots.draw(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), mx, my, s, s, true);
        PlayerMarkers.draw(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), mx, my, s, s, true);
        Claims.draw(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), mx, my, s, s, true);
        StructureIcons.draw(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), mx, my, s, s, true);
        Pings.drawMap(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), mx, my, s, s, true);
        Waypoints.draw(g, cx, cy, z, mc.player.getX(), mc.player.getZ(), mx, my, s, s, true);
        // your own arrow - scaled with the zoom, always as a clean upright arrow
        float ra = (float) Math.max(0.25, Math.min(1.0, z / ZOOMS[0])) * Config.playerScale;
        MapScreen.drawMinimapMarker(g, cx, cy, mc.player.getYRot(), ra);
        g.disableScissor();
        // At size 112 the compass scale is 0.8, kept within 0.6..1.4.
        Themes.compass(g, mx, my, s, s, Math.max(0.6f, Math.min(1.4f, s / 112f * 0.8f)), 0, 0);

        // text below/above the map rim is scaled a little with the map
        float scl = Math.max(0.7f, Math.min(2.5f, s / 112f));
        int ch = (int) (9 * scl);
        float scl2 = Math.max(0.7f, Math.min(1.6f, s / 112f * 0.85f));
        // The player list goes below only if it ends at least 40 px above the screen bottom.
        boolean below = my + s + 4 + ch <= screenH - 40;
        int extra = 0;
        if (Config.showTime) {
            String t = clock(mc);
            int tw = (int) (mc.font.width(t) * scl), th = (int) (9 * scl);
            // The clock moves above the map when it would run off the bottom.
            int ty = my + s + 4 + th > screenH ? my - 4 - th : my + s + 4;
            int tx = mx + (s - tw) / 2;
            g.pose().pushPose();
            g.pose().translate(tx, ty, 0);
            g.pose().scale(scl, scl, 1);
            g.drawString(mc.font, t, 0, 0, 0xFFFFFFFF, true);
            g.pose().popPose();
            extra = th + 4;
        }
        if (below) PlayerMarkers.drawList(g, mx + s, my + s + 4 + extra, true, scl2, false);
        else PlayerMarkers.drawList(g, mx + s, my - 4 - (Config.showTime ? extra : 0), true, scl2, true);
    }

    /** In-game clock as HH:MM - 0 is dawn, 6000 is noon, 18000 is midnight. */
    static String clock(Minecraft mc) {
        long t = mc.level == null ? 0 : mc.level.getDayTime() % 24000L;
        // Day time 0 prints 06:00, 6000 prints 12:00, 18000 prints 00:00, and 500 prints 06:30.
        int h = (int) ((t / 1000 + 6) % 24);
        int m = (int) (t % 1000 * 60 / 1000);
        return String.format("%02d:%02d", h, m);
    }
}
