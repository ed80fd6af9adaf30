/*
 * Book item for the experience_gambler enchantment, giving QiBookItem its enchantment id and a
 * fixed level of 1.
 */
package com.jalbero.superenchantment;

/**
 * 经验赌徒之书。
 */
public class ExperienceGamblerBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:experience_gambler";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
