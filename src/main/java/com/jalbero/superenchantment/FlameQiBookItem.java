/*
 * Book item for the flame_sword_qi enchantment, giving QiBookItem its enchantment id and a fixed
 * level of 1.
 */
package com.jalbero.superenchantment;

/**
 * 火焰剑气之书。
 */
public class FlameQiBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:flame_sword_qi";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
