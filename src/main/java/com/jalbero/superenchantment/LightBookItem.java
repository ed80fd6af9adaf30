/*
 * Enchanted book item for the light enchantment, always level 1, supplied through QiBookItem
 * overrides.
 */
package com.jalbero.superenchantment;

/** 光附魔书 */
public class LightBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:light";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
