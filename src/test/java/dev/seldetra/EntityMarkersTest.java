/*
 * Checks entity dots and player markers on the full map while connected to a remote server without
 * the mod, so every player comes from the client level. Dots are coloured by kind, limited to
 * eight chunks and a ±12 block Y band, and can be toggled. Players get markers with names, and the
 * HUD list runs nearest first. At zoom 1, an entity at offset (dx, dz) from the player appears at
 * map pixel (320 + dx, 180 + dz).
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import host.Launcher;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J17 entity dots and J18 client-side player markers, on a remote server without the mod (no position payloads). */
class EntityMarkersTest {
    /**
     * The dot colours for hostile and passive entities, and the marker colour for players.
     */
    static final int RED = 0xFFFF3030, GREEN = 0xFF35E45A, BLUE = 0xFF3B8CFF;
    static Minecraft mc;
    static ServerPlayer me;

    @BeforeAll
    static void join() throws Exception {
        mc = Game.boot();
        mc.guiWidth = 640;
        mc.guiHeight = 360;
        // Joins with seed 12345 and the player at (-280, -100); every offset below is measured
        // from there.
        me = Launcher.joinRemote(mc, 12345L, false, "play.example.net", -280, -100);
        // Nine players 20 blocks apart, 60 blocks south: map pixels (320 + 20i, 240).
        for (int i = 9; i >= 1; i--) Launcher.addRemotePlayer(me.server, "P" + i, false, me.getX() + 20 * i, me.getY(), me.getZ() + 60);
    }

    static void put(Entity e, double dx, double dy, double dz) {
        e.setPos(me.getX() + dx, me.getY() + dy, me.getZ() + dz);
        me.serverLevel().addFreshEntity(e);
    }

    /** The full map (key M; zoom 1, centred on the player) after a dot refresh. */
    static BufferedImage map() {
        Launcher.ticks(mc, 4);
        mc.pressKey(GLFW.GLFW_KEY_M);
        Launcher.ticks(mc, 1);
        BufferedImage f = mc.renderFrame();
        mc.pressKey(GLFW.GLFW_KEY_M);
        return f;
    }

    @Test
    void dotsByKindInRenderDistanceAndYBandWithToggles() {
        ServerLevel l = me.serverLevel();
        Entity[] passive = {new Animal(l), new WaterAnimal(l), new AmbientCreature(l), new AbstractVillager(l), new AbstractGolem(l), new Allay(l)};
        // The six passive kinds go at dx -75..75 in steps of 30, with dz -40, which lands on
        // pixels (245 + 30i, 140).
        for (int i = 0; i < 6; i++) put(passive[i], -75 + 30 * i, 0, -40);
        put(new Monster(l), 30, 0, 40);
        // dx 130 is past eight chunks, which is 128 blocks.
        put(new Monster(l), 130, 0, -80); // beyond 8 chunks
        // dy 13 is one block past the Y band, so this animal shows only while yFilter is off.
        put(new Animal(l), -30, 13, 40);   // above the +-12 band
        BufferedImage f = map();
        for (int i = 0; i < 6; i++) assertEquals(GREEN, f.getRGB(245 + 30 * i, 140));
        assertEquals(RED, f.getRGB(350, 220));
        assertNotEquals(RED, f.getRGB(450, 100));
        assertNotEquals(GREEN, f.getRGB(290, 220));
        // P1 is at (+20, +60), which is pixel (340, 240). The player marker is drawn there and no
        // dot covers it.
        assertEquals(BLUE, f.getRGB(340, 240)); // a player: marker, no dot
        Config.yFilter = false;
        Config.showHostile = false;
        f = map();
        assertEquals(GREEN, f.getRGB(290, 220));
        assertNotEquals(RED, f.getRGB(350, 220));
        Config.showHostile = true;
        Config.showPassive = false;
        f = map();
        assertEquals(RED, f.getRGB(350, 220));
        assertNotEquals(GREEN, f.getRGB(245, 140));
        Config.showPassive = Config.yFilter = true;
    }

    /**
     * Counts the pixels of exactly this colour in the half-open box [x0, x1) × [y0, y1).
     */
    static int count(BufferedImage f, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (f.getRGB(x, y) == rgb) n++;
        return n;
    }

    @Test
    void clientLevelPlayersNamedAndListedNearestFirstAtMost8() {
        List<PlayerMarkers.Entry> l = PlayerMarkers.entries();
        // All nine players are returned nearest first, while the HUD list draws only eight rows.
        assertEquals(List.of("P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "P9"), l.stream().map(PlayerMarkers.Entry::name).toList());
        // P1's distance is hypot(20, 60), about 63.25.
        assertEquals(Math.hypot(20, 60), l.get(0).dist(), 1e-3);
        int name = 0xFF000000 | Pings.colorFor("P1");
        BufferedImage f = map();
        assertEquals(BLUE, f.getRGB(340, 240));
        // The name is drawn in the player's Pings colour, just to the right of the marker.
        assertNotEquals(0, count(f, 344, 234, 358, 246, name));
        Config.showPlayerNames = false;
        assertEquals(0, count(map(), 344, 234, 358, 246, name));
        Config.showPlayerNames = true;
        // HUD list: 8 rows right-aligned to the minimap, below it (top-right corner), above it (bottom-right).
        int s = Config.minimapSize, lh = (int) Math.ceil(10 * Math.max(0.7f, Math.min(1.6f, s / 112f * 0.85f)));
        int bg = mc.renderFrame().getRGB(0, 0);
        for (int corner : new int[]{1, 3}) {
            Config.corner = corner;
            BufferedImage h = mc.renderFrame();
            // In corner 1 (top right) the list starts 3 px below the minimap. In corner 3 (bottom
            // right) it ends 2 px above the minimap.
            int top = corner == 1 ? 8 + s + 3 : 0, bottom = corner == 1 ? 360 : 360 - 8 - s - 2;
            // The column x = 633 is taken between top and bottom, and every pixel there that is
            // not background counts as list text, so the count must equal eight full rows.
            assertEquals(8 * lh, bottom - top - count(h, 640 - 7, top, 640 - 6, bottom, bg));
        }
        Config.corner = 1;
        // Payload players in another dimension sort last.
        PlayerMarkers.setRemote(List.of(new Net.Pl(UUID.randomUUID(), "N", 0, 0, 0, "minecraft:the_nether"),
                new Net.Pl(UUID.randomUUID(), "O", 5000, 0, 0, "minecraft:overworld")));
        // Distances are reduced to 0 or -1 before comparing. A player in another dimension has a
        // negative distance and a dimension label, and sorts after players in the current
        // dimension.
        assertEquals(List.of(new PlayerMarkers.Entry("O", Pings.colorFor("O"), 0, ""), new PlayerMarkers.Entry("N", Pings.colorFor("N"), -1, "Nether")),
                PlayerMarkers.entries().stream().map(e -> new PlayerMarkers.Entry(e.name(), e.color(), e.dist() < 0 ? -1 : 0, e.dim())).toList());
        PlayerMarkers.reset();
    }
}
