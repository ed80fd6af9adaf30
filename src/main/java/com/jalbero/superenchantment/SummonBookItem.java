/*
 * Qi book item bound to the superenchantment:summon id at level 1.
 */
package com.jalbero.superenchantment;

public class SummonBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:summon";

    @Override public String enchantmentId() { return ENCHANTMENT_ID; }
    @Override public int enchantmentLevel() { return 1; }
}
