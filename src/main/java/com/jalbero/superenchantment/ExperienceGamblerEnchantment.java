package com.jalbero.superenchantment;

import net.minecraft.world.item.ItemStack;

/**
 * 经验赌徒（等级 1）：击杀经验乘以 [0.5, 3.0) 之间的随机倍率。
 */
public final class ExperienceGamblerEnchantment {
    private ExperienceGamblerEnchantment() {
    }

    /** The same weapons frost blade goes on. */
    public static boolean canUseOn(ItemStack stack) {
        // Delegates, so changing the frost blade or orbit weapon rule changes this too.
        return FrostBladeEnchantment.canUseOn(stack);
    }
}
