// Stand-in for Minecraft's GuiGraphics: plain, the members the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Records what is drawn, in order per kind. */
public class GuiGraphics {
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    public final List<Sprite> sprites = new ArrayList<>();

    /**
     * The corners are recorded as given, whereas Minecraft's fill swaps reversed coordinates
     * before drawing.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /**
     * The shadow flag is ignored and nothing is returned, while Minecraft's drawString returns an
     * int.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new Text(text, x, y, color));
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        strings.add(new Text(s, x - font.width(s) / 2, y, color));
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        sprites.add(new Sprite(sprite, x, y, width, height));
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color) {
    }

    public record Sprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }
}
