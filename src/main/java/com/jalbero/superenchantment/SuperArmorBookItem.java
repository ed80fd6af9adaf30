/*
 * Qi book item bound to the superenchantment:super_armor id at level 1.
 */
package com.jalbero.superenchantment;

public class SuperArmorBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:super_armor";

    @Override public String enchantmentId() { return ENCHANTMENT_ID; }
    @Override public int enchantmentLevel() { return 1; }
}
