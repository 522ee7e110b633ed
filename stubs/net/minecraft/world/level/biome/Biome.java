// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome (host stand-in, not the real class).
package net.minecraft.world.level.biome;

public final class Biome {
    private final float temperature, downfall;

    public Biome(float temperature, float downfall) { this.temperature = temperature; this.downfall = downfall; }

    public float getBaseTemperature() { return temperature; }
    public float downfall() { return downfall; }
}
