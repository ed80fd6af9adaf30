/*
 * Book item that reports the iron guardian enchantment id at a fixed level of 1 to its QiBookItem
 * base.
 */
package com.jalbero.superenchantment;

public class IronGuardianBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:iron_guardian";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
