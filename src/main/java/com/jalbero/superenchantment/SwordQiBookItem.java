/*
 * Sword qi enchanted book whose level is set per instance.
 */
package com.jalbero.superenchantment;

/** sword_qi（剑气）附魔书；等级限定在 1..5。 */
public class SwordQiBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:sword_qi";

    private final int level;

    public SwordQiBookItem(int level) {
        // Clamps the level into 1..5: 7 becomes 5 and 0 becomes 1.
        this.level = Math.max(1, Math.min(5, level));
    }

    @Override
    public String enchantmentId() { return ENCHANTMENT_ID; }

    @Override
    public int enchantmentLevel() { return level; }
}
