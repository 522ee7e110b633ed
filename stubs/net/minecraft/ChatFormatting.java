// Stand-in for Minecraft's net.minecraft.ChatFormatting (host stand-in, not the real class).
package net.minecraft;

public enum ChatFormatting {
    WHITE(0xFFFFFF), RED(0xFF5555), GREEN(0x55FF55), BLUE(0x5555FF), YELLOW(0xFFFF55), GRAY(0xAAAAAA);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
