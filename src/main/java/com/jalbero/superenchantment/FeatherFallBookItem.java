/*
 * Book item for the feather_fall enchantment, giving QiBookItem its enchantment id and a fixed
 * level of 1.
 */
package com.jalbero.superenchantment;

/**
 * 轻盈之书。
 */
public class FeatherFallBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:feather_fall";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
