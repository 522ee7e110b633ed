// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor (host stand-in, not the real class).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();
    int getMinBuildHeight();

    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }

    static LevelHeightAccessor create(int min, int height) {
        return new LevelHeightAccessor() {
            public int getHeight() { return height; }
            public int getMinBuildHeight() { return min; }
        };
    }
}
