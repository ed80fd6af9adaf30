/*
 * Book item for the ender_dash enchantment at level 1, supplied through the QiBookItem overrides.
 */
package com.jalbero.superenchantment;

/**
 * 末影冲刺之书。
 */
public class EnderDashBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:ender_dash";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
