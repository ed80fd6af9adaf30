/*
 * Registers a GUI layer above the vanilla health row that draws RainbowHudState.value() as a bar,
 * but only for a blessed player. The value maps from 1..100 onto an 81-pixel rainbow fill, with a
 * translated label to its left. A top highlight shows while the player is using a rainbow sword or
 * the rainbow bow; otherwise a full bar pulses white. The state is read fresh on every render
 * call, and nothing is kept between frames.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.ModItems;
import com.jalbero.superenchantment.RainbowSwordData;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * 彩虹值 HUD 进度条。
 * <p>
 * 仅在 {@link RainbowHudState#blessed()} 为真时显示，数值取自 {@link RainbowHudState#value()}。
 * 使用彩虹剑或彩虹弓时在填充段顶部画一道白色高光；满格时整槽叠加白色呼吸脉冲。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RainbowValueHud {
    private static final int BAR_WIDTH = 81;
    private static final int BAR_HEIGHT = 4;
    private static final int COLOR_BG = 0xFF17121F;
    private static final int COLOR_BORDER = 0xFF3C2F4E;
    private static final int COLOR_TEXT = 0xFFC9A8F0;

    private RainbowValueHud() {}

    @SubscribeEvent
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.PLAYER_HEALTH,
                ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_value"),
                RainbowValueHud::render);
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        if (!RainbowHudState.blessed()) {
            return;
        }

        float value = RainbowHudState.value();

        // 正在使用彩虹剑或彩虹弓。
        ItemStack using = player.getUseItem();
        boolean charging = player.isUsingItem()
                && (RainbowSwordData.isRainbowSword(using) || using.is(ModItems.RAINBOW_BOW.get()));

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        // The left edge is the screen centre minus 91, which is where the vanilla 182-pixel hotbar
        // starts. The bar sits 56 pixels above the bottom.
        int x = (screenWidth / 2) - 91;
        int y = screenHeight - 56;

        // 边框 + 深色槽底。
        graphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, COLOR_BORDER);
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, COLOR_BG);

        // 数值 1～100 映射到 0～1。
        float ratio = (value - 1.0F) / 99.0F;
        // Example: a value of 50.5 gives a ratio of 0.5 and filled = round(40.5) = 41 pixels.
        // Values at or below 1 fill nothing.
        int filled = Math.round(BAR_WIDTH * Mth.clamp(ratio, 0.0F, 1.0F));
        // 彩虹填充：逐列色相渐变（实色，2px 一段）。
        for (int px = 0; px < filled; px += 2) {
            float t = (float) px / BAR_WIDTH;
            int rgb = Mth.hsvToRgb(t * 0.83f, 0.88f, 1.0f);
            // Each 2-pixel step is clipped to x + filled, so an odd fill ends in a 1-pixel strip.
            // The hue runs from 0 to about 0.83, so the gradient does not wrap back to red.
            graphics.fill(x + px, y, Math.min(x + px + 2, x + filled), y + BAR_HEIGHT,
                    0xFF000000 | rgb);
        }
        // The highlight takes precedence, so a full bar does not pulse while it is in use.
        if (charging) {
            // 使用中：在填充段顶部画一道半透明白色高光。
            graphics.fill(x, y, x + filled, y + 1, 0x66FFFFFF);
        } else if (value >= 99.5F) {
            // 满格呼吸：整槽叠加透明度周期变化的白色。
            float phase = (Util.getMillis() % 2000L) / 2000.0F;
            // The sine gives 0.10 ± 0.12 over a 2-second cycle. The clamp raises the negative
            // trough to 0.04, and the 0.22 peak yields an alpha of 56.
            float pulse = 0.10F + 0.12F * Mth.sin(phase * Mth.PI * 2.0F);
            int alpha = ((int) (Mth.clamp(pulse, 0.04F, 0.3F) * 255.0F) & 0xFF) << 24;
            graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, alpha | 0xFFFFFF);
        }

        String label = Component.translatable("hud.superenchantment.rainbow_value").getString();
        int textWidth = minecraft.font.width(label);
        // The label is right-aligned to end 4 pixels left of the bar.
        graphics.drawString(minecraft.font, label, x - textWidth - 4, y - 1, COLOR_TEXT, false);
    }

    /**
     * Checks the main hand first, then every inventory slot in index order. It returns the first
     * rainbow sword it finds, or EMPTY.
     */
    private static ItemStack findSword(LocalPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (RainbowSwordData.isRainbowSword(main)) {
            return main;
        }

        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (RainbowSwordData.isRainbowSword(stack)) {
                return stack;
            }
        }

        return ItemStack.EMPTY;
    }
}
