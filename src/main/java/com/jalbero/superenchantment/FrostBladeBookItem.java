/*
 * Book item for frost_blade whose level is fixed at construction and clamped between 1 and
 * MAX_LEVEL.
 */
package com.jalbero.superenchantment;

/**
 * 寒霜之刃之书（1-2 级）。
 */
public class FrostBladeBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:frost_blade";

    private final int level;

    public FrostBladeBookItem(int level) {
        // With MAX_LEVEL 2, a requested level of 5 becomes 2 and 0 becomes 1.
        this.level = Math.max(1, Math.min(FrostBladeEnchantment.MAX_LEVEL, level));
    }

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return level;
    }
}
