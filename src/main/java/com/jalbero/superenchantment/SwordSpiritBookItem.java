package com.jalbero.superenchantment;

/** Book carrying the Sword Spirit enchantment at level 1. */
public class SwordSpiritBookItem extends QiBookItem {

    /**
     * Returned by enchantmentId(); must match the registered enchantment's id.
     */
    public static final String ENCHANTMENT_ID = "superenchantment:sword_spirit";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
