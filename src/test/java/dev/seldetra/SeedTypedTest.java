/*
 * Drives the settings screen to build a generator from a typed seed while on a server. It then
 * checks that the seed is stored, that no error is set, that the map folder key embeds the seed's
 * hash, and that a chunk beyond render distance gets painted. A second test covers how seed text
 * is parsed.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_N;

import host.Launcher;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** J11: on a server, a typed seed builds a generator through Gen.manual and the preview paints from it. */
class SeedTypedTest {
    /** Settings (N), "Seed scan" tab, the seed typed into the seed box, "Build seed map". */
    static void buildSeed(Minecraft mc, String seed) {
        mc.tick();
        mc.pressKey(GLFW_KEY_N);
        mc.tick();
        Game.click(370, 40);
        Game.click(236, 164);
        for (char c : seed.toCharArray()) mc.typeChar(c);
        Game.click(404, 164);
    }

    @Test
    void typedSeedBuildsAGeneratorAndPaints() throws Exception {
        Minecraft mc = Game.boot();
        mc.guiWidth = 640;
        mc.guiHeight = 360;
        Scanner.radius = 12;
        Launcher.joinRemote(mc, 777L, false, "play.example.net:25565", 0, 0);
        buildSeed(mc, "hello");
        for (int i = 0; i < 1500 && MapData.flag(11, 0) == MapData.NONE; i++) { mc.tick(); Thread.sleep(10); }
        assertEquals("hello", Config.manualSeed);
        assertNull(Gen.error);
        // The hash of "hello" is 99162322, which is 5e918d2 in hex, so the key ends in
        // _s5e918d2_v2. The port in the address is left out of the key.
        assertEquals("mp_play.example.net_s" + Long.toHexString("hello".hashCode()) + "_v2", MapStore.key());
        // Beyond render distance (8), so painted by the preview from the typed seed's generator.
        assertEquals(MapData.SCANNED, MapData.flag(11, 0));
    }

    @Test
    void parseTakesNumbersAndHashesText() {
        assertNull(Gen.parse(null));
        assertNull(Gen.parse("  "));
        assertEquals(-42L, Gen.parse(" -42 "));
        assertEquals(96354L, Gen.parse("abc"));
        // Twenty nines exceed the range of a long, so the text falls back to its String hash.
        // "abc" does the same: 97·31² + 98·31 + 99 = 96354.
        assertEquals((long) "99999999999999999999".hashCode(), Gen.parse("99999999999999999999"));
    }
}
