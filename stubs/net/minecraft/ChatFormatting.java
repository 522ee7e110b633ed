// Stand-in for Minecraft's net.minecraft.ChatFormatting (host stand-in, not the real class).
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only two codes exist here, with none of Minecraft's colour data.
     */
    WHITE, RED
}
