/*
 * Reads and writes ItemStack data components with fixed defaults: a repair cost of 0 when absent,
 * custom data as a CompoundTag, and enchantment sets that fall back to EMPTY.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** ItemStack 数据组件兼容层 */
public final class ItemStackCompat {

    private ItemStackCompat() {}

    public static int getRepairCost(ItemStack stack) {
        return stack.getOrDefault(DataComponents.REPAIR_COST, 0);
    }

    public static void setRepairCost(ItemStack stack, int value) {
        // Negative costs are stored as 0, so -3 is saved as 0.
        stack.set(DataComponents.REPAIR_COST, Math.max(0, value));
    }

    public static CompoundTag getCustomTag(ItemStack stack) {
        // Edits to the returned tag do not reach the stack until they are passed to setCustomTag.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void setCustomTag(ItemStack stack, CompoundTag tag) {
        // A null or empty tag removes the component instead of storing empty data.
        if (tag == null || tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /** 返回物品 ENCHANTMENTS 组件中的附魔 */
    public static ItemEnchantments getEnchantments(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /** 优先返回 STORED_ENCHANTMENTS（附魔书），否则 ENCHANTMENTS（工具/装备） */
    public static ItemEnchantments getCraftingEnchantments(ItemStack stack) {
        ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        // An enchanted book with stored enchantments returns those. Any other item falls back to
        // its applied enchantments.
        return stored.isEmpty() ? getEnchantments(stack) : stored;
    }
}
