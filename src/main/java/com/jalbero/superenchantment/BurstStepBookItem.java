/*
 * Supplies the burst_step enchantment id and a fixed level of 1 to the inherited QiBookItem logic.
 */
package com.jalbero.superenchantment;

/** Qi enchantment book for Burst Step. */
public class BurstStepBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:burst_step";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
