/*
 * Book item that reports the homing arrow enchantment id at a fixed level of 1 to its QiBookItem
 * base.
 */
package com.jalbero.superenchantment;

public class HomingArrowBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:homing_arrow";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
