/*
 * Supplies the chain_lightning enchantment id and a fixed level of 1 to the inherited QiBookItem
 * logic.
 */
package com.jalbero.superenchantment;

/** Qi-book item for Chain Lightning. */
public class ChainLightningBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:chain_lightning";

    @Override
    public String enchantmentId() {
        return ChainLightningBookItem.ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
