/*
 * Drives the map, waypoint editor and settings screens with simulated keys, mouse moves, clicks,
 * drags, scrolling and typing on a 427x240 GUI. Results are checked in rendered frames, in Config
 * and Waypoints, and in the saved client properties file. All tests share one booted client and
 * world from world(), which also closes open screens and grants permission level 4, so each test
 * starts in play. shows is the main visual check: it draws the expected text into a blank image
 * and compares the frame where the glyphs are solid and where they have gaps. die leaves a death
 * waypoint, and saved reads the properties file back.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import host.Launcher;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

/** J4–J7 driven as a player: keys, clicks where the widgets are drawn, drags, the wheel, typing (GUI 427x240). */
class ScreensTest {
    /**
     * Shared by all tests and created once, by world().
     */
    static Minecraft mc;

    static Minecraft world() throws Exception {
        if (mc == null) {
            mc = Game.boot();
            Launcher.openWorld(mc, "screens", 12345L, 0, 0);
        }
        while (mc.screen != null) mc.pressKey(GLFW_KEY_ESCAPE);
        // Granted again on every call because the context menu test lowers it to 0.
        mc.player.setPermissionLevel(4);
        return mc;
    }

    /**
     * Accepts fractional coordinates, which the slider clicks below use.
     */
    static void click(double x, double y) { Game.click(x, y); }
    static void type(String s) { for (char c : s.toCharArray()) mc.typeChar(c); }
    /**
     * One tick after the key so the screen reacts before the next check.
     */
    static void key(int k) { mc.pressKey(k); Launcher.ticks(mc, 1); }

    /** Whether the frame shows s drawn at (x, y) in colour c: its solid pixels are c, its gaps are not. */
    static boolean shows(BufferedImage f, String s, int x, int y, int c) {
        // A transparent reference image the size of the frame receives the text alone.
        BufferedImage r = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_ARGB);
        new GuiGraphics(mc, r).drawString(mc.font, s, x, y, c, false);
        int solid = 0;
        // The box spans the string's font width and 9 rows of glyph height.
        for (int i = x; i < x + mc.font.width(s); i++)
            for (int j = y; j < y + 9; j++) {
                // a is the reference alpha; d is the largest difference between frame and c over
                // the three colour channels (shifts 0, 8 and 16), ignoring alpha.
                int a = r.getRGB(i, j) >>> 24, d = 0;
                for (int k = 0; k < 24; k += 8) d = Math.max(d, Math.abs((f.getRGB(i, j) >> k & 255) - (c >> k & 255)));
                // A solid glyph pixel (alpha 200 or more) must be within 60 of c, and a gap pixel
                // (alpha 0) must differ by at least 30, so a plain block of c does not pass as
                // text. Partly transparent pixels are not checked.
                if (a >= 200 && d > 60 || a == 0 && d < 30) return false;
                if (a >= 200) solid++;
            }
        // At least one solid pixel is required, so a box with no glyphs fails.
        return solid > 0;
    }

    /** A death (recorded at most once per 3 s) leaves a death waypoint. */
    static void die() throws Exception {
        // 3.1 s clears the 3 s limit between recorded deaths.
        Thread.sleep(3100);
        // Health 0 for one tick records the death; health 20 on the next tick lets the test go on
        // with a live player.
        mc.player.setHealth(0);
        Launcher.ticks(mc, 1);
        mc.player.setHealth(20);
        Launcher.ticks(mc, 1);
    }

    static String saved() throws Exception { return Files.readString(Game.dir.resolve("config/seedgen-map-client.properties")); }

    @Test
    void mapKeysDragWheelTogglesAndTooltip() throws Exception {
        world();
        key(GLFW_KEY_M);
        MapScreen map = assertInstanceOf(MapScreen.class, mc.screen);
        mc.moveMouse(200, 100);
        mc.dragMouse(150, 80); // pans 50, 20 blocks: (150, 80) is world (-13, -19.5)
        assertTrue(shows(mc.renderFrame(), "X: -13  Z: -20", 6, 226, 0xFFFFFFFF));
        mc.scrollMouse(1);     // 1.25x toward the cursor: one px right is 0.8 blocks
        mc.moveMouse(151, 80);
        // The point under the cursor stays put when zooming toward it, and one pixel right moves
        // only 0.8 blocks, still within block -13.
        assertTrue(shows(mc.renderFrame(), "X: -13  Z: -20", 6, 226, 0xFFFFFFFF));
        // (213, 120) is the middle of the 427x240 GUI, and Space re-centres the map on the player
        // at 0, 0.
        mc.moveMouse(213, 120);
        mc.pressKey(GLFW_KEY_SPACE);
        assertTrue(shows(mc.renderFrame(), "X: 0  Z: 0", 6, 226, 0xFFFFFFFF));

        // Toggles at x 319, y 8 + 22i: Rail and Claims need their mods; the others flip and are saved.
        boolean w0 = Config.showWaypoints, s0 = Config.showStructureIcons, p0 = Config.showPlayers;
        // Clicks land inside each toggle at x 369, y 18, 40, … 128.
        for (int i = 0; i < 6; i++) click(369, 18 + 22 * i);
        // After one pass Rail is still false, the fifth toggle has hostile and passive both off,
        // and Claims reads true.
        assertEquals(List.of(false, !w0, !s0, !p0, false, true), List.of(Config.showRail, Config.showWaypoints,
                Config.showStructureIcons, Config.showPlayers, Config.showHostile || Config.showPassive, Config.showClaims));
        assertTrue(saved().contains("showWaypoints=" + !w0) && saved().contains("showPassive=false"));
        // A second pass restores the waypoints setting and turns hostile back on, which is also
        // saved.
        for (int i = 0; i < 6; i++) click(369, 18 + 22 * i);
        assertTrue(Config.showWaypoints == w0 && Config.showHostile && saved().contains("showHostile=true"));

        // A structure icon dragged under the mouse shows its pretty name.
        for (int i = 0; i < 500 && Structures.icons().isEmpty(); i++) {
            Launcher.ticks(mc, 1);
            Thread.sleep(10);
        }
        Structures.Icon ic = Structures.icons().iterator().next();
        mc.moveMouse(213, 120);
        // Drags the icon's block centre to (213, 120) at 1.25 pixels per block, the scale set by
        // the earlier scroll.
        mc.dragMouse(213 - (ic.x() - 0.5) * 1.25, 120 - (ic.z() - 0.5) * 1.25);
        mc.moveMouse(213, 120);
        String name = StructureIcons.pretty(ic.id());
        // The tooltip starts 10 right of the cursor, at 223, unless the wider of its two lines
        // would run past the right edge at 427.
        int x = Math.min(223, 427 - Math.max(mc.font.width(name), mc.font.width("X " + ic.x() + "  Z " + ic.z())) - 10);
        assertTrue(shows(mc.renderFrame(), name, x + 4, 133, 0xFFFFFFFF));
        mc.pressKey(GLFW_KEY_SPACE);

        mc.moveMouse(313, 170); // world (80.1, 40.5), read by the next frame
        mc.renderFrame();
        key(GLFW_KEY_L);
        assertInstanceOf(WaypointScreen.class, mc.screen);
        key(GLFW_KEY_ENTER);
        // The waypoint takes the hovered block, floored: (80.1, 40.5) becomes (80, 40).
        assertTrue(Waypoints.all().stream().anyMatch(w -> w.x == 80 && w.z == 40));
        key(GLFW_KEY_N);
        assertInstanceOf(SettingsScreen.class, mc.screen);
        key(GLFW_KEY_ESCAPE);
        // Escape from settings returns to the same map instance, not a new one.
        assertSame(map, mc.screen);
        key(GLFW_KEY_M);
        assertNull(mc.screen);
    }

    @Test
    void contextMenuRowsActionsMeasureAndEscOrder() throws Exception {
        world();
        key(GLFW_KEY_M);
        BufferedImage f;
        mc.moveMouse(100, 60);
        mc.clickMouse(1);        // world (-113, -59.5); rows at y 60 + 14 + 14i
        f = mc.renderFrame();
        // The header is grey: x -113 as is, and z -59.5 floored to -60.
        assertTrue(shows(f, "X -113  Z -60", 106, 63, 0xFFB0B0B0));
        String[] rows = {"Teleport here", "New waypoint here", "Temporary waypoint here", "Measure from here", "Ping here"};
        for (int i = 0; i < rows.length; i++) assertTrue(shows(f, rows[i], 108, 77 + 14 * i, 0xFFFFFFFF), rows[i]);
        // At permission 0, Teleport here is drawn greyed out.
        mc.player.setPermissionLevel(0);
        mc.clickMouse(1);
        assertTrue(shows(mc.renderFrame(), "Teleport here", 108, 77, 0xFF707070));
        // Runs twice: the first pass clears the measurement through the menu, and the second keeps
        // it for the Escape checks.
        for (int n = 0; n < 2; n++) {
            mc.moveMouse(100, 60);
            mc.clickMouse(1);
            click(110, 60 + 14 + 14 * 3 + 5); // Measure from here: block (-113, -60) centre
            click(131, 100);                  // second point (-82, -19.5)
            f = mc.renderFrame();             // label at ((100 + 131) / 2 + 8, (60 + 100) / 2 - 12)
            // Straight distance 50 = sqrt(30² + 40²), drawn in yellow above the axis line.
            assertTrue(shows(f, "50 blocks", 127, 71, 0xFFFFE050));
            assertTrue(shows(f, "dX 30   dZ 40   (71 by axes)", 127, 81, 0xFFA0A0A0));
            mc.moveMouse(250, 100);
            mc.clickMouse(1);
            // With a measurement present the menu gains a sixth row, Clear measurement.
            assertTrue(shows(mc.renderFrame(), "Clear measurement", 258, 100 + 14 + 14 * 4 + 3, 0xFFFFFFFF));
            if (n == 0) click(260, 100 + 14 + 14 * 4 + 5);
        }
        key(GLFW_KEY_ESCAPE);  // Esc: the menu, then the measurement, then the map
        f = mc.renderFrame();
        assertTrue(shows(f, "50 blocks", 127, 71, 0xFFFFE050) && !shows(f, "Clear measurement", 258, 173, 0xFFFFFFFF));
        key(GLFW_KEY_ESCAPE);
        assertFalse(shows(mc.renderFrame(), "50 blocks", 127, 71, 0xFFFFE050));
        assertNotNull(mc.screen);
        key(GLFW_KEY_ESCAPE);
        assertNull(mc.screen);

        key(GLFW_KEY_M);
        mc.moveMouse(300, 50);   // world (87, -69.5)
        mc.clickMouse(1);
        // The second row, New waypoint here, 5 below its top edge.
        click(310, 50 + 14 + 14 + 5); // New waypoint here -> editor -> Enter
        key(GLFW_KEY_ENTER);
        // The editor, opened at z -69.5, saves the floored position (87, -70).
        Waypoints.Wp w = Waypoints.all().stream().filter(p -> p.x == 87 && p.z == -70).findFirst().orElseThrow();
        mc.moveMouse(340, 50);
        mc.clickMouse(1);
        click(350, 50 + 14 + 28 + 5); // Temporary waypoint here
        // 40 px to the right at one block per pixel gives x 127.
        assertTrue(Waypoints.all().stream().anyMatch(p -> p.temp && p.x == 127 && p.z == -70));
        mc.moveMouse(300, 50);
        mc.clickMouse(1);
        f = mc.renderFrame();
        // The menu moves left when its widest row would pass x 425.
        int mx = Math.min(300, 425 - mc.font.width("Teleport to waypoint") - 16);
        assertTrue(shows(f, "Edit waypoint", mx + 8, 67, 0xFFFFFFFF));
        // Teleport to waypoint is greyed out at permission 0.
        assertTrue(shows(f, "Teleport to waypoint", mx + 8, 95, 0xFF707070));
        // In the waypoint menu, Delete waypoint is the second row.
        click(mx + 10, 50 + 14 + 14 + 5); // Delete waypoint
        assertNull(Waypoints.find(w.id));
        mc.moveMouse(300, 50);
        // A left click where the deleted waypoint stood opens nothing, so the map stays.
        mc.clickMouse(0);                 // nothing left there to edit
        assertSame(MapScreen.class, mc.screen.getClass());

        die();
        assertTrue(Waypoints.deathCount() > 0);
        mc.moveMouse(213, 120);
        mc.clickMouse(1);
        // The fourth row of the menu opened at the player's position.
        click(220, 120 + 14 + 14 * 3 + 5); // Clear ALL death waypoints (n)
        assertEquals(0, Waypoints.deathCount());
    }

    @Test
    void editorSavesDiscardsAndKeepsBadNumbers() throws Exception {
        world();
        int y = (int) mc.player.getY();
        key(GLFW_KEY_L);          // editor for the player's block, name focused
        // Twelve backspaces empty the focused name field.
        for (int i = 0; i < 12; i++) mc.pressKey(GLFW_KEY_BACKSPACE);
        click(244, 104);          // Y box: "63x" does not parse, the old value stays
        type("x");
        click(311, 104);          // Z box: "0" + "7"
        type("7");
        click(193, 153);          // swatch 11, white
        click(255, 180);          // Show on map: no
        assertTrue(shows(mc.renderFrame(), "Sharing needs a server (or LAN) with the mod", 113, 220, 0xFF806060));
        click(153, 180);          // Shared: disabled without a server channel
        click(211, 208);          // Delete: disabled for a new one
        assertInstanceOf(WaypointScreen.class, mc.screen);
        click(143, 208);          // Save
        assertNull(mc.screen);
        Waypoints.Wp w = Waypoints.all().stream().filter(p -> p.z == 7).findFirst().orElseThrow();
        // The empty name became Waypoint, x kept 0, y kept the player's, z "0" + "7" became 7, the
        // colour is white, hidden is true and shared is false.
        assertEquals(List.of("Waypoint", 0, y, 0xFFFFFF, true, false), List.of(w.name, w.x, w.y, w.color, w.hidden, w.shared));

        key(GLFW_KEY_L);          // a visible one at the player, then edit it from the map
        type("Camp");
        key(GLFW_KEY_ENTER);
        key(GLFW_KEY_M);
        // Escape and the Cancel button (0 marks the Cancel round) both discard the typed "zz".
        for (int k : new int[] {GLFW_KEY_ESCAPE, 0}) {
            click(213, 120);      // opens the editor; typing then Esc or Cancel discards
            type("zz");
            if (k == 0) click(281, 208); else key(k);
            assertInstanceOf(MapScreen.class, mc.screen);
            // The name stays WaypointCamp: L prefilled Waypoint and "Camp" was added after it.
            assertTrue(Waypoints.all().stream().anyMatch(p -> p.name.equals("WaypointCamp")));
        }
        click(213, 120);
        click(211, 208);          // Delete
        assertFalse(Waypoints.all().stream().anyMatch(p -> p.name.equals("WaypointCamp")));
    }

    @Test
    void settingsTabsChangeConfigAndDoneSaves() throws Exception {
        world();
        die();
        key(GLFW_KEY_N);        // columns at x 49 and 217 (160 wide), rows at y 58 + 24i; tabs at y 30
        // The first tab.
        click(63, 40);
        List<Boolean> b0 = List.of(Config.minimap, Config.showCompass, Config.showStructureIcons, Config.showTime);
        int c0 = Config.corner, t0 = Config.theme;
        // Toggle positions for minimap, compass, structure icons and time, in that order.
        int[][] tog = {{129, 68}, {129, 140}, {129, 164}, {297, 116}};
        for (int[] t : tog) click(t[0], t[1]);
        assertEquals(b0.stream().map(v -> !v).toList(), List.of(Config.minimap, Config.showCompass, Config.showStructureIcons, Config.showTime));
        // A second pass flips all four back.
        for (int[] t : tog) click(t[0], t[1]);
        // Corner cycles through 4 values and theme through 5, one step per click.
        click(129, 116);
        click(297, 164);
        assertEquals(List.of((c0 + 1) % 4, (t0 + 1) % 5), List.of(Config.corner, Config.theme));
        // Slider tracks start 4 right of their column and are 152 wide, so a click at 0.123 picks
        // 64 + 0.123*192.
        click(53 + 0.123 * 152, 92);  // size 64..256 at 0.123: 87.6 -> 88
        click(221 + 0.5 * 152, 68);   // zoom 1..20 at 0.5: 10.5 -> 11
        click(221 + 0.333 * 152, 92); // cursor 0.5..3 at 0.333: 1.3325 -> 1.35 (steps of 0.05)
        assertEquals(List.of(88, 11, 1.35f), List.of(Config.minimapSize, Config.zoomLevel, Config.playerScale));

        click(163, 40);
        List<Boolean> m0 = List.of(Config.showHostile, Config.showPassive, Config.yFilter, Config.showPlayerDist,
                Config.showPlayers, Config.showPlayerNames, Config.share);
        int[][] mob = {{129, 68}, {129, 92}, {129, 116}, {129, 164}, {297, 92}, {297, 116}, {297, 140}};
        for (int[] t : mob) click(t[0], t[1]);
        assertEquals(m0.stream().map(v -> !v).toList(), List.of(Config.showHostile, Config.showPassive, Config.yFilter,
                Config.showPlayerDist, Config.showPlayers, Config.showPlayerNames, Config.share));
        for (int[] t : mob) click(t[0], t[1]);
        click(53 + 0.25 * 152, 140);  // y range 2..64: 17.5 -> 18
        click(221 + 0.25 * 152, 68);  // dot 2..10: 4
        assertEquals(List.of(18, 4), List.of(Config.yRange, Config.entityDot));

        click(263, 40);
        // 8 + 0.5*504 = 260.
        click(53 + 0.5 * 152, 68);    // radius 8..512: 260, live in the scanner too
        int st = Config.scanStep;
        // Scan step cycles 4, 8, 16, then back to 4, and Scanner follows at once.
        click(129, 92);
        assertEquals(List.of(260, 260, st == 4 ? 8 : st == 8 ? 16 : 4, Config.scanStep),
                List.of(Config.scanRadius, Scanner.radius, Config.scanStep, Scanner.step));
        click(129, 116);
        // One click turns structures off in both Config and Structures; the next click turns them
        // back on.
        assertFalse(Structures.enabled || Config.structures);
        click(129, 116);
        while (MapData.chunks == 0) Launcher.ticks(mc, 1);
        click(297, 68);               // the first click only asks
        assertTrue(MapData.chunks > 0);
        click(297, 68);
        assertEquals(0, MapData.chunks);
        assertTrue(shows(mc.renderFrame(), "Type the world seed (/seed) to preview terrain.", 49, 182, 0xFFA0A0A0));
        click(129, 164);
        // Spaces around the typed seed are trimmed, so "4242" is stored.
        type("  4242 ");
        click(297, 164);
        assertEquals("4242", Config.manualSeed);
        assertTrue(saved().contains("manualSeed=4242"));
        assertFalse(shows(mc.renderFrame(), "Type the world seed (/seed) to preview terrain.", 49, 182, 0xFFA0A0A0));
        click(129, 164);
        // Eight backspaces empty the seed field.
        for (int i = 0; i < 8; i++) mc.pressKey(GLFW_KEY_BACKSPACE);
        click(297, 164);              // blank: back to the world's own seed

        click(363, 40);
        int n = Waypoints.deathCount();
        String lbl = "Clear all death waypoints (" + n + ")";
        // The label is centred on x 297 and shows the current death count.
        assertTrue(n > 0 && shows(mc.renderFrame(), lbl, 297 - mc.font.width(lbl) / 2, 64, 0xFFFFFFFF));
        click(297, 68);
        assertEquals(0, Waypoints.deathCount());
        boolean wm = Config.showWaypoints, wh = Config.showWaypointHud;
        click(129, 68);
        click(129, 92);
        assertTrue(Config.showWaypoints != wm && Config.showWaypointHud != wh);
        click(129, 68);
        click(129, 92);
        // Done writes every change above to the properties file and closes the screen.
        click(213, 208);              // Done saves
        assertNull(mc.screen);
        assertTrue(saved().contains("minimapSize=88") && saved().contains("playerScale=1.35") && saved().contains("yRange=18"));
    }
}
