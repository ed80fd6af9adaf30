/*
 * Supplies the orbit enchantment id and level 1 to the QiBookItem base class through its two
 * overrides.
 */
package com.jalbero.superenchantment;

public class OrbitBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:orbit";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
