package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.BowModes;
import com.jalbero.superenchantment.ModEnchantments;
import com.jalbero.superenchantment.ModItems;
import com.jalbero.superenchantment.ModNetwork;
import com.jalbero.superenchantment.RainbowSwordData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

/**
 * Opens the radial wheel with skill entries for the item held in the main hand.
 */
public final class RadialMenuHandler {

    private RadialMenuHandler() {
    }

    /** A labelled wheel option whose action runs when the player clicks/releases on it. */
    public record Entry(Component label, Runnable action) {
    }

    /** Open the wheel if there is anything to show; no-op when nothing fits or a screen is open. */
    public static void openIfPossible() {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // Bails out while any other screen is open, so the wheel never replaces an open screen and
        // never opens with no player or level.
        if (player == null || mc.level == null || mc.screen != null) return;
        List<Entry> entries = build(player);
        if (entries.isEmpty()) return;
        mc.setScreen(new RadialWheelScreen(entries));
    }

    /** Entry list for the held rainbow sword, rainbow bow or homing bow (tracking only); empty if none. */
    public static List<Entry> build(Player player) {
        ItemStack stack = player.getMainHandItem();
        List<Entry> entries = new ArrayList<>(4);
        // The sword check runs first and returns early, so an item that passes both checks shows
        // only the sword skills.
        if (RainbowSwordData.isRainbowSword(stack)) {
            entries.add(new Entry(text("radial.skill.spirit"), ModNetwork::sendRainbowSpirit));
            entries.add(new Entry(text("radial.skill.meteor"), ModNetwork::sendRainbowArray));
            entries.add(new Entry(text("radial.skill.orbit"), ModNetwork::sendRainbowOrbit));
            entries.add(new Entry(text("radial.skill.break_blocks"), ModNetwork::sendRainbowToggle));
            return entries;
        }
        if (isRainbowBow(stack)) {
            // One entry per bow mode, in mode order.
            entries.add(new Entry(text("radial.skill.tracking"), () -> ModNetwork.sendToggleMode(BowModes.TRACKING)));
            entries.add(new Entry(text("radial.skill.explosive"), () -> ModNetwork.sendToggleMode(BowModes.EXPLOSIVE)));
            entries.add(new Entry(text("radial.skill.rapid"), () -> ModNetwork.sendToggleMode(BowModes.RAPID)));
            entries.add(new Entry(text("radial.skill.no_carve"), () -> ModNetwork.sendToggleMode(BowModes.NO_CARVE)));
        } else if (stack.getItem() instanceof BowItem
                && ModEnchantments.level(stack, ModEnchantments.HOMING_ARROW) > 0) {
            entries.add(new Entry(text("radial.skill.tracking"), () -> ModNetwork.sendToggleMode(BowModes.TRACKING)));
        }
        return entries;
    }

    /**
     * Counts any BowItem as a rainbow bow once it carries the RAINBOW_BRIDGE enchantment, not only
     * the mod's own bow.
     */
    private static boolean isRainbowBow(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(ModItems.RAINBOW_BOW.get())) return true;
        return stack.getItem() instanceof BowItem
                && ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) > 0;
    }

    /**
     * All wheel labels share the "screen.superenchantment." key prefix, so the language file keys
     * must carry it.
     */
    private static Component text(String key) {
        return Component.translatable("screen.superenchantment." + key);
    }

    /** Shows the "spirit skill not ready" message on the action bar. */
    private static void spiritNotReady() {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            player.displayClientMessage(
                    Component.translatable("message.superenchantment.radial.spirit_todo"), true);
        }
    }
}
