/*
 * Rewrites item tooltips for stacks that carry the rainbow bridge enchantment. The first line
 * whose text starts with the enchantment's translated name is replaced by the same text drawn in
 * rainbow colours. Then, unless the stack has a custom name, bows and crossbows get their rainbow
 * names on the first line, keeping that line's style.
 */
package com.jalbero.superenchantment;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** 彩虹桥附魔的提示：附魔行改为彩虹色，未改名的弓/弩换成彩虹名称。 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowTooltipEvents {
    private static final String ENCHANT_KEY = "enchantment.superenchantment.rainbow_bridge";
    private static final String BOW_NAME_KEY = "item.superenchantment.rainbow_bow";
    private static final String CROSSBOW_NAME_KEY = "item.superenchantment.rainbow_crossbow";

    private RainbowTooltipEvents() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Stacks without the enchantment (level 0 or below) keep their tooltip as it is.
        if (ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) <= 0) {
            return;
        }

        List<Component> lines = event.getToolTip();
        if (lines.isEmpty()) {
            return;
        }

        // Matching by prefix also catches lines with a level suffix after the name. Only the first
        // match is recoloured.
        String plain = Component.translatable(ENCHANT_KEY).getString();
        for (int i = 0; i < lines.size(); i++) {
            String text = lines.get(i).getString();
            if (text.startsWith(plain)) {
                // 附魔行用彩虹渐变重新绘制
                lines.set(i, EnchNames.rainbowName(Component.literal(text)));
                break;
            }
        }

        // A player-given name is left alone.
        if (stack.has(DataComponents.CUSTOM_NAME)) {
            return;
        }
        if (stack.getItem() instanceof BowItem) {
            lines.set(0, Component.translatable(BOW_NAME_KEY).withStyle(lines.get(0).getStyle()));
        } else if (stack.getItem() instanceof CrossbowItem) {
            lines.set(0, Component.translatable(CROSSBOW_NAME_KEY).withStyle(lines.get(0).getStyle()));
        }
    }
}
