/*
 * Book item whose enchantment id and level are fixed: sword_array at level 1.
 */
package com.jalbero.superenchantment;

/** sword_array（剑阵）附魔书，固定 1 级。 */
public class SwordArrayBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:sword_array";

    @Override
    public String enchantmentId() { return ENCHANTMENT_ID; }

    @Override
    public int enchantmentLevel() { return 1; }
}
