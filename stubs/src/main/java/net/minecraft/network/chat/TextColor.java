// Stand-in for Minecraft's TextColor: plain, the members the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format.color == null ? null : new TextColor(format.color);
    }
}
