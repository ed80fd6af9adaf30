/*
 * Replaces the vanilla food row whenever UndeadHud.foodCap() is below 20. It cancels that layer's
 * pre-render event and draws only (cap + 1) / 2 food icons, right-aligned in the same place, using
 * the hunger sprites while the player has the Hunger effect.
 */
package com.jalbero.superenchantment.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * 亡灵祝福客户端事件（饱食度上限）。
 * <p>
 * 饱食度上限低于 20 时，取消原版饱食条，改为只绘制上限以内的饱食图标。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class UndeadClientEvents {
    /**
     * These are sprite ids in the default minecraft namespace. The _hunger set is chosen while the
     * Hunger effect is active.
     */
    private static final ResourceLocation FOOD_EMPTY = sprite("hud/food_empty");
    private static final ResourceLocation FOOD_HALF = sprite("hud/food_half");
    private static final ResourceLocation FOOD_FULL = sprite("hud/food_full");
    private static final ResourceLocation FOOD_EMPTY_HUNGER = sprite("hud/food_empty_hunger");
    private static final ResourceLocation FOOD_HALF_HUNGER = sprite("hud/food_half_hunger");
    private static final ResourceLocation FOOD_FULL_HUNGER = sprite("hud/food_full_hunger");

    private UndeadClientEvents() {
    }

    private static ResourceLocation sprite(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    @SubscribeEvent
    public static void onRenderLayerPre(RenderGuiLayerEvent.Pre event) {
        if (!event.getName().equals(VanillaGuiLayers.FOOD_LEVEL)) {
            return;
        }
        int cap = UndeadHud.foodCap();
        if (cap >= 20) {
            return;
        }

        // 取消原版饱食条，自行绘制。
        event.setCanceled(true);

        // Cancelling happens before these player checks, so with a lowered cap the vanilla row
        // stays hidden even when nothing is drawn here.
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Like the vanilla food row, nothing is drawn in creative or spectator mode, or while a
        // mount's health takes the row's place.
        if (player == null || player.isCreative() || player.isSpectator()
                || player.getVehicle() instanceof LivingEntity) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        int right = screenWidth / 2 + 91;
        int y = screenHeight - 39;

        int food = player.getFoodData().getFoodLevel();
        boolean hungry = player.hasEffect(MobEffects.HUNGER);

        // Example: a cap of 7 gives 4 icons, and the last one stands for a single point.
        int iconCount = (cap + 1) / 2;
        ResourceLocation empty = hungry ? FOOD_EMPTY_HUNGER : FOOD_EMPTY;
        ResourceLocation half = hungry ? FOOD_HALF_HUNGER : FOOD_HALF;
        ResourceLocation full = hungry ? FOOD_FULL_HUNGER : FOOD_FULL;

        for (int i = 0; i < iconCount; i++) {
            // Icons run leftward from the right edge, 8 pixels apart, so each 9-pixel sprite
            // overlaps its neighbour by one pixel.
            int x = right - i * 8 - 9;
            graphics.blitSprite(empty, x, y, 9, 9);
            // Icon i covers points 2i+1 and 2i+2. With food 5, icons 0 and 1 are full, icon 2 is
            // half and icon 3 stays empty; food above the cap fills every icon.
            if (food > i * 2 + 1) {
                graphics.blitSprite(full, x, y, 9, 9);
            } else if (food == i * 2 + 1) {
                graphics.blitSprite(half, x, y, 9, 9);
            }
        }
    }
}
