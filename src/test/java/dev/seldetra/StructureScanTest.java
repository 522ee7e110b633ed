/*
 * Tests structure scanning around the player. It covers icons for structure starts, footprints
 * painted into sampled chunk tops, underground structures hidden in the overworld, and a gold
 * badge for structures outside the minecraft namespace. A test structure set is registered before
 * the world opens, so the generator places it. The world is built once and reused by both tests.
 * The second test feeds painted pieces into a sampler with set terrain heights to show that buried
 * pieces are left out.
 */
package dev.seldetra;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_M;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_N;

import host.Launcher;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import org.junit.jupiter.api.Test;

/** J12: structure starts around the player: icons, footprints, hidden underground ones, modded badge. */
class StructureScanTest {
    /** A mod's set of two structures: "never" (weight 5) fits no biome, "always" (weight 1) every overworld one. */
    static final RandomSpreadStructurePlacement PICK = new RandomSpreadStructurePlacement(12, 4, 99);

    /**
     * Registers an igloo-type structure as testmod:name, allowed only in the given biomes; "never"
     * gets an empty list.
     */
    static Holder<Structure> add(RegistryAccess ra, String name, List<Holder<Biome>> biomes) {
        return ((MappedRegistry<Structure>) ra.<Structure>registryOrThrow(Registries.STRUCTURE)).register(
                ResourceKey.create(Registries.STRUCTURE, ResourceLocation.fromNamespaceAndPath("testmod", name)),
                new Structure(StructureType.IGLOO, HolderSet.direct(biomes), GenerationStep.Decoration.SURFACE_STRUCTURES, Structure.Layout.IGLOO));
    }

    static Minecraft mc;
    static ServerPlayer sp;

    /**
     * Builds the world on the first call and returns the same client after that, so the order of
     * the tests does not matter. The registrations come before Game.boot and before the world
     * opens.
     */
    static Minecraft world() throws Exception {
        if (mc != null) return mc;
        RegistryAccess ra = VanillaRegistries.createLookup();
        var bg = ra.<Biome>lookupOrThrow(Registries.BIOME);
        var never = add(ra, "never", List.of());
        var always = add(ra, "always", MultiNoiseBiomeSourceParameterList.Preset.OVERWORLD.keys().stream().<Holder<Biome>>map(bg::getOrThrow).toList());
        Registry.register(ra.<StructureSet>registryOrThrow(Registries.STRUCTURE_SET),
                ResourceKey.create(Registries.STRUCTURE_SET, ResourceLocation.fromNamespaceAndPath("testmod", "pick")),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(never, 5), new StructureSet.StructureSelectionEntry(always, 1)), PICK));
        mc = Game.boot();
        mc.guiWidth = 640;
        mc.guiHeight = 360;
        Scanner.radius = 16;
        // Block -400,-700 is in chunk -25,-44, which is the centre of the count below.
        sp = Launcher.openWorld(mc, "structs", 12345L, -400, -700);
        SeedPreviewTest.settle(mc);
        return mc;
    }

    static long count(String id) { return Structures.icons().stream().filter(i -> i.id().equals(id)).count(); }

    /**
     * Samples the chunk holding the icon and looks for oak planks among the top blocks, where a
     * village footprint would show.
     */
    static boolean planks(Structures.Icon v) {
        Sampler s = new Sampler();
        Sampler.sample(Gen.of(sp.serverLevel()), v.x() >> 4, v.z() >> 4, s, 8);
        return Arrays.asList(s.top).contains(Blocks.OAK_PLANKS.defaultBlockState());
    }

    @Test
    void scanFindsIconsPaintsFootprintsAndBadgesModded() throws Exception {
        world();
        int starts = 0;
        Gen g = Gen.of(sp.serverLevel());
        // Counts the placement's start chunks in a 49 × 49 square, ±24 chunks around the player,
        // to compare with the scanner's icons.
        for (int x = -25 - 24; x <= -25 + 24; x++) for (int z = -44 - 24; z <= -44 + 24; z++)
            if (PICK.isStructureChunk(g.structureState, x, z)) starts++;
        // the weighted pick drops "never" when it fails and takes "always" in every start chunk
        assertEquals(starts, count("testmod:always"));
        assertEquals(0, count("testmod:never"));
        assertEquals(0, count("minecraft:mineshaft"));   // underground: hidden in the overworld
        assertEquals(Structures.icons().size(), Structures.found);
        // Scanning the same area again must find nothing new and must not add duplicate icons.
        Structures.scan(g, -25, -44, 16);                // next pass: every chunk already scanned
        assertEquals(Structures.found, Structures.icons().size());
        assertEquals(starts, count("testmod:always"));

        Structures.Icon v = Structures.icons().stream().filter(i -> i.id().startsWith("minecraft:village")).findFirst().orElseThrow();
        assertTrue(planks(v));
        // Picks an icon that fits the 640 × 360 map screen, which the test treats as one block per
        // pixel centred on the player.
        Structures.Icon m = Structures.icons().stream().filter(i -> i.id().equals("testmod:always")
                && Math.abs(i.x() + 400) < 300 && Math.abs(i.z() + 700) < 160).findFirst().orElseThrow();
        mc.pressKey(GLFW_KEY_M);
        mc.tick();
        BufferedImage f = mc.renderFrame();
        // For an icon at -300,-650, x0 = 320 + 100 = 420 and y0 = 180 + 50 = 230, so the 12 × 18
        // box above that point is searched for the badge colour.
        int x0 = mc.guiWidth / 2 + m.x() + 400, y0 = mc.guiHeight / 2 + m.z() + 700, gold = 0;
        for (int x = x0; x < x0 + 12; x++) for (int y = y0 - 18; y < y0; y++)
            if (x >= 0 && y >= 0 && x < f.getWidth() && y < f.getHeight() && f.getRGB(x, y) == 0xFFFFD040) gold++;
        assertTrue(gold > 0, "M badge");
        mc.pressKey(GLFW_KEY_M);

        mc.pressKey(GLFW_KEY_N);
        mc.tick();
        mc.moveMouse(370, 40);
        mc.clickMouse(0);                                // "Seed scan" tab
        mc.moveMouse(236, 116);
        mc.clickMouse(0);                                // "Structures: ON" -> OFF
        assertFalse(Structures.enabled);
        // With structures off, the village footprint no longer reaches the sampled tops.
        assertFalse(planks(v));
        // A second click turns structures back on, leaving the shared world as it was found.
        mc.clickMouse(0);
        mc.setScreen(null);

        sp.teleportTo(mc.getSingleplayerServer().getLevel(Level.NETHER), -50, 70, -50, 0, 0);
        SeedPreviewTest.settle(mc);
        assertTrue(count("minecraft:fortress") > 0);     // underground, kept outside the overworld
    }

    @Test
    void buriedPiecesAreNotPainted() throws Exception {
        world();
        // Any icon whose chunk has painted pieces will do.
        Structures.Icon v = Structures.icons().stream().filter(i -> Structures.at(i.x() >> 4, i.z() >> 4) != null).findFirst().orElseThrow();
        Collection<Structures.Painted> ps = Structures.at(v.x() >> 4, v.z() >> 4);
        int max = ps.stream().mapToInt(Structures.Painted::topY).max().getAsInt();
        int min = ps.stream().mapToInt(Structures.Painted::topY).min().getAsInt();
        Sampler s = new Sampler();
        // Terrain 4 blocks above the highest piece top buries every piece, so no top is set.
        Arrays.fill(s.height, max + 4);
        Sampler.paintStructures(s, v.x() >> 4, v.z() >> 4);
        assertTrue(Arrays.stream(s.top).allMatch(Objects::isNull));
        // Terrain 3 blocks above the lowest piece top lets at least one piece show; the tops are
        // still all null from the call before.
        Arrays.fill(s.height, min + 3);
        Sampler.paintStructures(s, v.x() >> 4, v.z() >> 4);
        assertTrue(Arrays.stream(s.top).anyMatch(Objects::nonNull));
        // A fresh sampler, so tops set by the call above cannot satisfy this check.
        s = new Sampler();
        Arrays.fill(s.height, Integer.MIN_VALUE);        // holes (void): nothing buries the pieces
        Sampler.paintStructures(s, v.x() >> 4, v.z() >> 4);
        assertTrue(Arrays.stream(s.top).anyMatch(Objects::nonNull));
    }
}
