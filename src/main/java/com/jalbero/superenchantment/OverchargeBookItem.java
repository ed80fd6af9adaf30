/*
 * Book that carries the overcharge enchantment; QiBookItem uses its id and level for the stored
 * tag and the tooltip.
 */
package com.jalbero.superenchantment;

/**
 * 充能附魔书，等级限制在 1~2。
 */
public class OverchargeBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:overcharge";

    private final int level;

    public OverchargeBookItem(int level) {
        // The level is clamped to 1..MAX_LEVEL, so 0 becomes 1 and 5 becomes 2.
        this.level = Math.max(1, Math.min(OverchargeEnchantment.MAX_LEVEL, level));
    }

    @Override public String enchantmentId() { return ENCHANTMENT_ID; }
    @Override public int enchantmentLevel() { return level; }
}
