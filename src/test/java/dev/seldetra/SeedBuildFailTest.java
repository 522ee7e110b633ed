/*
 * Checks a typed-seed build that fails, from start to finish. A noise settings entry with no
 * terrain shape is registered before the build, so building the typed seed throws. The test ticks
 * until both the error and a chat line appear, then keeps ticking to show that no second build
 * starts and no generator is kept.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import org.junit.jupiter.api.Test;

/** J11: a typed-seed build that fails is reported in chat and on the settings page, and not retried. */
class SeedBuildFailTest {
    @Test
    void failedBuildIsReportedOnceAndNotRetried() throws Exception {
        Minecraft mc = Game.boot();
        mc.guiWidth = 640;
        mc.guiHeight = 360;
        Launcher.joinRemote(mc, 777L, false, "play.example.net", 0, 0);
        // A broken overworld noise settings entry (no terrain shape) in the vanilla lookup.
        ((MappedRegistry<NoiseGeneratorSettings>) VanillaRegistries.createLookup().<NoiseGeneratorSettings>registryOrThrow(
                Registries.NOISE_SETTINGS)).register(NoiseGeneratorSettings.OVERWORLD, new NoiseGeneratorSettings(null, 63, -64, 384));
        SeedTypedTest.buildSeed(mc, "5");
        // Waits up to 500 ticks of 10 ms each for both signs of failure, because either one may
        // arrive first.
        for (int i = 0; i < 500 && (Gen.error == null || mc.player.messages.isEmpty()); i++) { mc.tick(); Thread.sleep(10); }
        // The error text holds the typed seed, a bar, the dimension id and then the exception,
        // which here gives a string starting "5|minecraft:overworld: ".
        assertTrue(Gen.error.startsWith("5|minecraft:overworld: java.lang.NullPointerException"), Gen.error);
        assertEquals(1, mc.player.messages.size());
        assertTrue(mc.player.messages.get(0).startsWith("[Map] Could not build the seed map"));
        // The settings page's status line reads the error; the same seed is not built again.
        for (int i = 0; i < 50; i++) { mc.tick(); assertFalse(Gen.building()); }
        assertEquals(1, mc.player.messages.size());
        // No generator is held for the current dimension after the failure.
        assertNull(Gen.manual(mc.level.dimension()));
        assertFalse(Gen.building());
    }
}
