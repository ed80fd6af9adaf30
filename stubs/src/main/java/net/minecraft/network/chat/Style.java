// Stand-in for Minecraft's Style: plain, the members the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** An immutable style: colour, bold and italic (null = not set). */
public record Style(TextColor color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic);
    }

    /** This style laid over the other: what this one sets wins. */
    public Style applyTo(Style other) {
        return new Style(color != null ? color : other.color, bold != null ? bold : other.bold, italic != null ? italic : other.italic);
    }

    /**
     * Besides italic, only colour is applied here; Minecraft also applies bold and the rest.
     */
    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.ITALIC ? new Style(color, bold, true) : withColor(TextColor.fromLegacyFormat(format));
    }
}
