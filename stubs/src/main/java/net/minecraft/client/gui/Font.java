// Stand-in for Minecraft's Font: plain, the members the mod calls.
package net.minecraft.client.gui;

/** Every character is CHAR_WIDTH wide. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        // Fixed width per character, unlike Minecraft's font.
        return text.length() * CHAR_WIDTH;
    }
}
