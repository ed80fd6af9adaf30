/*
 * Book item for the intimidate enchantment, whose level is fixed at construction and clamped to
 * the range 1 to IntimidateEnchantment.MAX_LEVEL.
 */
package com.jalbero.superenchantment;

public class IntimidateBookItem extends QiBookItem {

    public static final String ENCHANTMENT_ID = "superenchantment:intimidate";

    private final int level;

    public IntimidateBookItem(int level) {
        // For example, 0 becomes 1 and 5 becomes 2.
        this.level = Math.max(1, Math.min(IntimidateEnchantment.MAX_LEVEL, level));
    }

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return level;
    }
}
