/*
 * Qi book item bound to the superenchantment:sticky_soles id at level 1.
 */
package com.jalbero.superenchantment;

public class StickySolesBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:sticky_soles";

    @Override public String enchantmentId() { return ENCHANTMENT_ID; }
    @Override public int enchantmentLevel() { return 1; }
}
