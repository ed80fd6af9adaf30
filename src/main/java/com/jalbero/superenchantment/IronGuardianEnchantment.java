/*
 * Tuning constants for the iron guardian effect, plus two checks: whether a stack is one of the
 * refined steel armor items, and whether a player wears any armor piece that carries the
 * enchantment.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class IronGuardianEnchantment {

    private IronGuardianEnchantment() {
    }

    public static final int GOLEM_LIFETIME_TICKS = 1800;

    public static final int ANVIL_LEVEL_COST = 10;

    public static final int TRIGGER_COOLDOWN_TICKS = 1800;

    public static final double GOLEM_SEARCH_RADIUS = 16.0;

    /**
     * Eight two-component offsets: four on the axes at distance 1, and four diagonals at 0.8 per
     * component, about 1.13 from the centre.
     */
    public static final double[][] SPAWN_OFFSETS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1},
            {0.8, 0.8}, {-0.8, 0.8}, {0.8, -0.8}, {-0.8, -0.8}
    };

    public static boolean isRefinedSteelArmor(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        for (DeferredHolder<Item, Item> holder : ModItems.REFINED_STEEL_ARMOR) {
            if (stack.is(holder.get())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasGuardianArmor(Player player) {
        // Only the four armor slots are checked, and one enchanted piece is enough.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = player.getItemBySlot(slot);
            if (!armor.isEmpty() && ModEnchantments.level(armor, ModEnchantments.IRON_GUARDIAN) > 0) {
                return true;
            }
        }
        return false;
    }
}
