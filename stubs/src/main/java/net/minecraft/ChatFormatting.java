// Stand-in for Minecraft's ChatFormatting: plain, the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), GOLD(0xFFAA00),
    WHITE(0xFFFFFF), ITALIC(null);

    /** The colour's RGB, or null for a format such as ITALIC. */
    public final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }
}
