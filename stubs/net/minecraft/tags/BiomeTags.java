// Stand-in for Minecraft's net.minecraft.tags.BiomeTags (host stand-in, not the real class).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Only five biome tags are defined here; Minecraft's class defines many more.
 */
public final class BiomeTags {
    public static final TagKey<Biome> IS_BEACH = tag("is_beach");
    public static final TagKey<Biome> IS_OCEAN = tag("is_ocean");
    public static final TagKey<Biome> IS_DEEP_OCEAN = tag("is_deep_ocean");
    public static final TagKey<Biome> IS_BADLANDS = tag("is_badlands");
    public static final TagKey<Biome> IS_MOUNTAIN = tag("is_mountain");

    private static TagKey<Biome> tag(String name) { return TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name)); }
}
