/*
 * Keeps the client's copy of the undead-conversion state in static fields and draws it as a
 * labelled bar above the food bar. Other client code pushes new values in through accept and
 * clears them with reset, while foodCap and isUndeadIdentity read the same fields back.
 * onRegisterLayers runs on the mod event bus and registers render as a layer above the vanilla
 * food layer. Each frame, render reads the fields and draws nothing while visible is false.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.UndeadStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * 客户端亡灵化进度条。
 *
 * <p>程序化绘制（描边底板 + 填充 + 左侧标签），位于饥饿条上方并与其右端对齐。
 *
 * <p>数据通过 {@link #accept(int, int, boolean, int)} 传入：{@code (stage, progress, visible, foodCap)}。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UndeadHud {
    private static final int COLOR_BG = 0xFF20241A;
    private static final int COLOR_BORDER = 0xFF3A4428;
    private static final int COLOR_FILL = 0xFF7A8B5F;
    private static final int COLOR_TEXT = 0xFF9AAA7A;

    /**
     * Shared by every method here and written only by accept and reset; these starting values are
     * the same ones reset restores.
     */
    private static int stage = 0;
    private static int progress = 0;
    private static boolean visible = false;
    private static int foodCap = 20;

    private UndeadHud() {
    }

    /** 更新客户端亡灵化状态。 */
    public static void accept(int newStage, int newProgress, boolean newVisible, int newFoodCap) {
        stage = newStage;
        progress = newProgress;
        visible = newVisible;
        foodCap = newFoodCap;
    }

    /** 当前的有效饥饿上限。 */
    public static int foodCap() {
        return foodCap;
    }

    /** 阶段达到 4 及以上时视为亡灵形态。 */
    public static boolean isUndeadIdentity() {
        return stage >= UndeadStatus.MAX_STAGE;
    }

    /** 重置为初始状态。 */
    public static void reset() {
        stage = 0;
        progress = 0;
        visible = false;
        foodCap = 20;
    }

    @SubscribeEvent
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        // 放在饥饿条之上渲染，避免被原版 HUD 覆盖。
        event.registerAbove(
                VanillaGuiLayers.FOOD_LEVEL,
                ResourceLocation.fromNamespaceAndPath("superenchantment", "undead_progress"),
                UndeadHud::render);
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!visible) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();

        // 位于饥饿条上方。
        int barWidth = 81;
        int barHeight = 4;
        // The bar is 81 wide and ends 91 right of screen center. With a scaled width of 320, x =
        // 160 + 91 - 81 = 170, so the bar spans 170 to 251, and y sits 48 above the bottom edge.
        int x = screenWidth / 2 + 91 - barWidth; // 对齐饥饿条右端
        int y = screenHeight - 48;

        // 描边 + 底板
        graphics.fill(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, COLOR_BORDER);
        graphics.fill(x, y, x + barWidth, y + barHeight, COLOR_BG);

        // 填充（progress 满值为 1000）
        int filled = Math.round(barWidth * (progress / 1000.0F));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + barHeight, COLOR_FILL);
        }

        // 左侧标签
        String text = stage <= 0 ? "亡灵化" : "亡灵化 " + roman(stage);
        int textWidth = minecraft.font.width(text);
        // The label is right-aligned using its measured width, so it ends 4 pixels left of the
        // bar.
        graphics.drawString(minecraft.font, text, x - textWidth - 4, y - 1, COLOR_TEXT, false);
    }

    /**
     * Stages 1 to 4 become Roman numerals; any other value is printed as a plain number.
     */
    private static String roman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            default -> String.valueOf(value);
        };
    }
}
