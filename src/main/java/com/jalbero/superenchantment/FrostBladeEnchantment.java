package com.jalbero.superenchantment;

import net.minecraft.world.item.ItemStack;

/**
 * 寒霜之刃（1-2 级）：命中时施加冻伤。与火焰附加互斥。
 */
public final class FrostBladeEnchantment {
    /**
     * Books and applyFrostbite clamp to this, so raising it raises the top frostbite amplifier
     * too.
     */
    public static final int MAX_LEVEL = 2;
    /** 冻伤持续时间（tick），按等级递增。 */
    public static final int DURATION_TICKS_PER_LEVEL = 60;

    private FrostBladeEnchantment() {
    }

    /** Frost blade goes on the same weapons the orbit and intimidate books accept. */
    public static boolean canUseOn(ItemStack stack) {
        return OrbitEnchantment.canOrbit(stack);
    }
}
