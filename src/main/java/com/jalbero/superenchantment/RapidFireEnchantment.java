/*
 * Constants and the arrow count for the rapid-fire enchantment.
 */
package com.jalbero.superenchantment;

/**
 * 快发：等级决定箭数量（3/4/5），伤害倍率为 50%。
 */
public final class RapidFireEnchantment {
    public static final float DAMAGE_MULTIPLIER = 0.5f;
    public static final int MAX_LEVEL = 3;

    private RapidFireEnchantment() {
    }

    public static int arrowCount(int level) {
        // The level is clamped first, so 0 or below gives 3 arrows and anything above 3 gives 5.
        return switch (Math.max(1, Math.min(MAX_LEVEL, level))) {
            case 2 -> 4;
            case 3 -> 5;
            default -> 3;
        };
    }
}
