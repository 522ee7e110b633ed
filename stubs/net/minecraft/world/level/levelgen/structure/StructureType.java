// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureType (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A kind of structure; registered in BuiltInRegistries.STRUCTURE_TYPE. */
public final class StructureType<S extends Structure> {
    /**
     * Only these types are registered here; Minecraft also registers others, such as end_city and
     * ruined_portal.
     */
    public static final StructureType<Structure> BURIED_TREASURE = register("buried_treasure");
    public static final StructureType<Structure> DESERT_PYRAMID = register("desert_pyramid");
    public static final StructureType<Structure> FORTRESS = register("fortress");
    public static final StructureType<Structure> IGLOO = register("igloo");
    public static final StructureType<Structure> JIGSAW = register("jigsaw");
    public static final StructureType<Structure> JUNGLE_TEMPLE = register("jungle_temple");
    public static final StructureType<Structure> MINESHAFT = register("mineshaft");
    public static final StructureType<Structure> OCEAN_MONUMENT = register("ocean_monument");
    public static final StructureType<Structure> SHIPWRECK = register("shipwreck");
    public static final StructureType<Structure> STRONGHOLD = register("stronghold");
    public static final StructureType<Structure> SWAMP_HUT = register("swamp_hut");
    public static final StructureType<Structure> WOODLAND_MANSION = register("woodland_mansion");

    /**
     * A final class with no codec here, whereas in Minecraft StructureType is an interface whose
     * codec() reads the structure.
     */
    private StructureType() {}

    private static StructureType<Structure> register(String name) {
        StructureType<Structure> t = new StructureType<>();
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                ResourceKey.create(Registries.STRUCTURE_TYPE, ResourceLocation.withDefaultNamespace(name)), t);
        return t;
    }

    /** Makes sure the types above are registered. */
    public static void bootstrap() {}

    @Override public String toString() { return "StructureType{" + BuiltInRegistries.STRUCTURE_TYPE.getKey(this) + "}"; }
}
