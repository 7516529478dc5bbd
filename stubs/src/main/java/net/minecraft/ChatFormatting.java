// Stand-in for Minecraft's ChatFormatting: the chat colours the mod names, with their RGB values.
package net.minecraft;

public enum ChatFormatting {
    RED(0xFF5555), GREEN(0x55FF55), AQUA(0x55FFFF);

    public final int color;

    ChatFormatting(int color) { this.color = color; }
}
