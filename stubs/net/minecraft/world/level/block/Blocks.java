// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (host stand-in, not the real class).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    private static final List<Block> BY_ID = new ArrayList<>();

    public static final Block AIR = reg("air", new Block(MapColor.NONE, RenderShape.INVISIBLE, null, true, false));
    public static final Block CAVE_AIR = reg("cave_air", new Block(MapColor.NONE, RenderShape.INVISIBLE, null, true, false));
    public static final Block VOID_AIR = reg("void_air", new Block(MapColor.NONE, RenderShape.INVISIBLE, null, true, false));
    public static final Block STONE = solid("stone", 0x7D7D7D);
    public static final Block GRANITE = solid("granite", 0x9A6B55);
    public static final Block DIORITE = solid("diorite", 0xC4C2BE);
    public static final Block ANDESITE = solid("andesite", 0x858884);
    public static final Block DEEPSLATE = solid("deepslate", 0x4E4E52);
    public static final Block GRASS_BLOCK = solid("grass_block", 0x74A94A);
    public static final Block DIRT = solid("dirt", 0x8C6344);
    public static final Block COARSE_DIRT = solid("coarse_dirt", 0x7A583D);
    public static final Block PODZOL = solid("podzol", 0x6E4C2A);
    public static final Block MUD = solid("mud", 0x3E3A38);
    public static final Block DIRT_PATH = solid("dirt_path", 0x9A8250);
    public static final Block MYCELIUM = solid("mycelium", 0x7D6A7A);
    public static final Block COBBLESTONE = solid("cobblestone", 0x767676);
    public static final Block MOSSY_COBBLESTONE = solid("mossy_cobblestone", 0x687C5A);
    public static final Block BEDROCK = solid("bedrock", 0x545454);
    public static final Block WATER = reg("water", new Block(new MapColor(0x3A64D8), RenderShape.INVISIBLE, Fluids.WATER.defaultFluidState(), false, false));
    public static final Block LAVA = reg("lava", new Block(new MapColor(0xE0561A), RenderShape.INVISIBLE, Fluids.LAVA.defaultFluidState(), false, false));
    public static final Block SAND = solid("sand", 0xDDD3A0);
    public static final Block RED_SAND = solid("red_sand", 0xBE6A2E);
    public static final Block GRAVEL = solid("gravel", 0x86807E);
    public static final Block CLAY = solid("clay", 0x9EA3AE);
    public static final Block SANDSTONE = solid("sandstone", 0xD9CF9E);
    public static final Block RED_SANDSTONE = solid("red_sandstone", 0xB0602C);
    public static final Block OAK_LOG = solid("oak_log", 0x6B5433);
    public static final Block SPRUCE_LOG = solid("spruce_log", 0x4E3A22);
    public static final Block BIRCH_LOG = solid("birch_log", 0xD2CFC4);
    public static final Block JUNGLE_LOG = solid("jungle_log", 0x5C4A28);
    public static final Block ACACIA_LOG = solid("acacia_log", 0x6A625A);
    public static final Block DARK_OAK_LOG = solid("dark_oak_log", 0x3E2E1A);
    public static final Block MANGROVE_LOG = solid("mangrove_log", 0x5A3E2C);
    public static final Block CHERRY_LOG = solid("cherry_log", 0x3C2530);
    public static final Block OAK_PLANKS = solid("oak_planks", 0xA88654);
    public static final Block SPRUCE_PLANKS = solid("spruce_planks", 0x735534);
    public static final Block BIRCH_PLANKS = solid("birch_planks", 0xC7B57A);
    public static final Block DARK_OAK_PLANKS = solid("dark_oak_planks", 0x4A331C);
    public static final Block OAK_LEAVES = leaves("oak_leaves", 0x3E7A2A);
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves", 0x3A5E3A);
    public static final Block BIRCH_LEAVES = leaves("birch_leaves", 0x5E8A3C);
    public static final Block JUNGLE_LEAVES = leaves("jungle_leaves", 0x2F8A1E);
    public static final Block ACACIA_LEAVES = leaves("acacia_leaves", 0x5A7E22);
    public static final Block DARK_OAK_LEAVES = leaves("dark_oak_leaves", 0x2E5C1E);
    public static final Block MANGROVE_LEAVES = leaves("mangrove_leaves", 0x4A7A28);
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves", 0xE8A8C8);
    public static final Block SHORT_GRASS = plant("short_grass", 0x5C9A3A);
    public static final Block VINE = plant("vine", 0x3F7E2C);
    public static final Block LILY_PAD = plant("lily_pad", 0x2E7A2E);
    public static final Block SNOW = plant("snow", 0xF4F8F8);
    public static final Block SNOW_BLOCK = solid("snow_block", 0xEEF3F3);
    public static final Block ICE = solid("ice", 0x8DB2F0);
    public static final Block PACKED_ICE = solid("packed_ice", 0x7FA0DC);
    public static final Block TERRACOTTA = solid("terracotta", 0x9A5C42);
    public static final Block BROWN_TERRACOTTA = solid("brown_terracotta", 0x4E3424);
    public static final Block GRAY_TERRACOTTA = solid("gray_terracotta", 0x3B2C26);
    public static final Block ORANGE_TERRACOTTA = solid("orange_terracotta", 0xA0542A);
    public static final Block BRICKS = solid("bricks", 0x8E4A3C);
    public static final Block STONE_BRICKS = solid("stone_bricks", 0x7A7A78);
    public static final Block DEEPSLATE_BRICKS = solid("deepslate_bricks", 0x48484C);
    public static final Block SMOOTH_STONE = solid("smooth_stone", 0xA2A2A2);
    public static final Block SMOOTH_QUARTZ = solid("smooth_quartz", 0xE9E4DC);
    public static final Block PRISMARINE_BRICKS = solid("prismarine_bricks", 0x62A898);
    public static final Block IRON_BLOCK = solid("iron_block", 0xD8D8D8);
    public static final Block BLACK_CONCRETE = solid("black_concrete", 0x0C0E12);
    public static final Block GRAY_CONCRETE = solid("gray_concrete", 0x383B40);
    public static final Block LIGHT_GRAY_CONCRETE = solid("light_gray_concrete", 0x7E7E76);
    public static final Block YELLOW_CONCRETE = solid("yellow_concrete", 0xEDB020);
    public static final Block OBSIDIAN = solid("obsidian", 0x160F22);
    public static final Block NETHERRACK = solid("netherrack", 0x6E2E2E);
    public static final Block CRIMSON_NYLIUM = solid("crimson_nylium", 0x8E1E22);
    public static final Block WARPED_NYLIUM = solid("warped_nylium", 0x2A7A72);
    public static final Block SOUL_SAND = solid("soul_sand", 0x51402E);
    public static final Block SOUL_SOIL = solid("soul_soil", 0x4B3A2C);
    public static final Block BASALT = solid("basalt", 0x4A4A50);
    public static final Block BLACKSTONE = solid("blackstone", 0x2C2630);
    public static final Block GLOWSTONE = solid("glowstone", 0xD8B868);
    public static final Block MAGMA_BLOCK = solid("magma_block", 0x8A3A12);
    public static final Block END_STONE = solid("end_stone", 0xDCDDA2);
    public static final Block CHEST = reg("chest", new ChestBlock(0x9C7440));
    public static final Block TRAPPED_CHEST = reg("trapped_chest", new ChestBlock(0x9C7440));
    public static final Block ENDER_CHEST = reg("ender_chest", new ChestBlock(0x1E2A2A));
    public static final Block BARREL = reg("barrel", new BarrelBlock(0x86623A));
    public static final Block SHULKER_BOX = reg("shulker_box", new ShulkerBoxBlock(0x8A5E96));

    /** The block registered with this storage id (see {@link Block#id()}), AIR if unknown. */
    public static Block byId(int id) {
        // Minecraft's Blocks has no byId. Here any id outside 0..size()-1, such as -1, gives AIR
        // rather than throwing.
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : AIR;
    }

    private static Block solid(String name, int rgb) { return reg(name, new Block(rgb)); }

    private static Block plant(String name, int rgb) {
        return reg(name, new Block(new MapColor(rgb), RenderShape.MODEL, null, false, false));
    }

    private static Block leaves(String name, int rgb) {
        Block b = reg(name, new Block(rgb));
        // Minecraft binds block tags from data when it loads. This stub binds LEAVES directly at
        // registration.
        b.holder.bindTags(List.of(BlockTags.LEAVES));
        return b;
    }

    private static Block reg(String name, Block b) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
        b.holder = Registry.register(BuiltInRegistries.BLOCK, key, b);
        b.id = BY_ID.size();
        BY_ID.add(b);
        return b;
    }
}
