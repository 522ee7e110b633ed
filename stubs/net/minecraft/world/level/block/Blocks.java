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
    public static final Block STONE = solid("stone", 0x707070);
    public static final Block GRANITE = solid("granite", 0x976D4D);
    public static final Block DIORITE = solid("diorite", 0xBCBCBC);
    public static final Block ANDESITE = solid("andesite", 0x888888);
    public static final Block DEEPSLATE = solid("deepslate", 0x505055);
    public static final Block GRASS_BLOCK = solid("grass_block", 0x7FB238);
    public static final Block DIRT = solid("dirt", 0x976D4D);
    public static final Block COARSE_DIRT = solid("coarse_dirt", 0x805A3C);
    public static final Block PODZOL = solid("podzol", 0x815631);
    public static final Block MUD = solid("mud", 0x3C3A3D);
    public static final Block DIRT_PATH = solid("dirt_path", 0x947A41);
    public static final Block MYCELIUM = solid("mycelium", 0x7F3FB2);
    public static final Block COBBLESTONE = solid("cobblestone", 0x7A7A7A);
    public static final Block MOSSY_COBBLESTONE = solid("mossy_cobblestone", 0x6E7F5E);
    public static final Block BEDROCK = solid("bedrock", 0x555555);
    public static final Block WATER = reg("water", new Block(new MapColor(0x4040FF), RenderShape.INVISIBLE, Fluids.WATER.defaultFluidState(), false, false));
    public static final Block LAVA = reg("lava", new Block(new MapColor(0xFF0000), RenderShape.INVISIBLE, Fluids.LAVA.defaultFluidState(), false, false));
    public static final Block SAND = solid("sand", 0xF7E9A3);
    public static final Block RED_SAND = solid("red_sand", 0xD87F33);
    public static final Block GRAVEL = solid("gravel", 0x837E7E);
    public static final Block CLAY = solid("clay", 0xA4A8B8);
    public static final Block SANDSTONE = solid("sandstone", 0xE3DBB0);
    public static final Block RED_SANDSTONE = solid("red_sandstone", 0xBA6328);
    public static final Block OAK_LOG = solid("oak_log", 0x8F7748);
    public static final Block SPRUCE_LOG = solid("spruce_log", 0x815631);
    public static final Block BIRCH_LOG = solid("birch_log", 0xD7CB8D);
    public static final Block JUNGLE_LOG = solid("jungle_log", 0x976D4D);
    public static final Block ACACIA_LOG = solid("acacia_log", 0xD87F33);
    public static final Block DARK_OAK_LOG = solid("dark_oak_log", 0x664C33);
    public static final Block MANGROVE_LOG = solid("mangrove_log", 0x993333);
    public static final Block CHERRY_LOG = solid("cherry_log", 0xD1B1A1);
    public static final Block OAK_PLANKS = solid("oak_planks", 0x8F7748);
    public static final Block SPRUCE_PLANKS = solid("spruce_planks", 0x815631);
    public static final Block BIRCH_PLANKS = solid("birch_planks", 0xD7CB8D);
    public static final Block DARK_OAK_PLANKS = solid("dark_oak_planks", 0x664C33);
    public static final Block OAK_LEAVES = leaves("oak_leaves", 0x007C00);
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves", 0x007C00);
    public static final Block BIRCH_LEAVES = leaves("birch_leaves", 0x007C00);
    public static final Block JUNGLE_LEAVES = leaves("jungle_leaves", 0x007C00);
    public static final Block ACACIA_LEAVES = leaves("acacia_leaves", 0x007C00);
    public static final Block DARK_OAK_LEAVES = leaves("dark_oak_leaves", 0x007C00);
    public static final Block MANGROVE_LEAVES = leaves("mangrove_leaves", 0x007C00);
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves", 0xF2A5C0);
    public static final Block SHORT_GRASS = plant("short_grass", 0x007C00);
    public static final Block VINE = plant("vine", 0x007C00);
    public static final Block LILY_PAD = plant("lily_pad", 0x007C00);
    public static final Block SNOW = plant("snow", 0xFFFFFF);
    public static final Block SNOW_BLOCK = solid("snow_block", 0xFFFFFF);
    public static final Block ICE = solid("ice", 0xA0A0FF);
    public static final Block PACKED_ICE = solid("packed_ice", 0x8CA6E6);
    public static final Block TERRACOTTA = solid("terracotta", 0x985E43);
    public static final Block BROWN_TERRACOTTA = solid("brown_terracotta", 0x4C3223);
    public static final Block GRAY_TERRACOTTA = solid("gray_terracotta", 0x392A23);
    public static final Block ORANGE_TERRACOTTA = solid("orange_terracotta", 0xA15325);
    public static final Block BRICKS = solid("bricks", 0x993333);
    public static final Block STONE_BRICKS = solid("stone_bricks", 0x7A7A7A);
    public static final Block DEEPSLATE_BRICKS = solid("deepslate_bricks", 0x464649);
    public static final Block SMOOTH_STONE = solid("smooth_stone", 0x9E9E9E);
    public static final Block SMOOTH_QUARTZ = solid("smooth_quartz", 0xECE6DF);
    public static final Block PRISMARINE_BRICKS = solid("prismarine_bricks", 0x5CDBD5);
    public static final Block IRON_BLOCK = solid("iron_block", 0xA7A7A7);
    public static final Block BLACK_CONCRETE = solid("black_concrete", 0x080A0F);
    public static final Block GRAY_CONCRETE = solid("gray_concrete", 0x36393D);
    public static final Block LIGHT_GRAY_CONCRETE = solid("light_gray_concrete", 0x7D7D73);
    public static final Block YELLOW_CONCRETE = solid("yellow_concrete", 0xF1AF15);
    public static final Block OBSIDIAN = solid("obsidian", 0x191919);
    public static final Block NETHERRACK = solid("netherrack", 0x700200);
    public static final Block CRIMSON_NYLIUM = solid("crimson_nylium", 0xBD3031);
    public static final Block WARPED_NYLIUM = solid("warped_nylium", 0x167E86);
    public static final Block SOUL_SAND = solid("soul_sand", 0x664C33);
    public static final Block SOUL_SOIL = solid("soul_soil", 0x4C3223);
    public static final Block BASALT = solid("basalt", 0x191919);
    public static final Block BLACKSTONE = solid("blackstone", 0x2A2328);
    public static final Block GLOWSTONE = solid("glowstone", 0xF7E9A3);
    public static final Block MAGMA_BLOCK = solid("magma_block", 0x700200);
    public static final Block END_STONE = solid("end_stone", 0xDBD3A0);
    public static final Block CHEST = reg("chest", new ChestBlock(0x8F7748));
    public static final Block TRAPPED_CHEST = reg("trapped_chest", new ChestBlock(0x8F7748));
    public static final Block ENDER_CHEST = reg("ender_chest", new ChestBlock(0x191919));
    public static final Block BARREL = reg("barrel", new BarrelBlock(0x8F7748));
    public static final Block SHULKER_BOX = reg("shulker_box", new ShulkerBoxBlock(0x7F3FB2));

    /** The block registered with this storage id (see {@link Block#id()}), AIR if unknown. */
    public static Block byId(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : AIR;
    }

    private static Block solid(String name, int rgb) { return reg(name, new Block(rgb)); }

    private static Block plant(String name, int rgb) {
        return reg(name, new Block(new MapColor(rgb), RenderShape.MODEL, null, false, false));
    }

    private static Block leaves(String name, int rgb) {
        Block b = reg(name, new Block(rgb));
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
