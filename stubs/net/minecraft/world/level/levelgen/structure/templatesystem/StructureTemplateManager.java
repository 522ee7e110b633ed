// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager (host stand-in, not the real class).
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** No templates are loaded; structures lay out their pieces themselves. */
public class StructureTemplateManager {
    /**
     * Loads nothing, unlike Minecraft's, which reads templates from resources.
     */
    public StructureTemplateManager() {}
}
