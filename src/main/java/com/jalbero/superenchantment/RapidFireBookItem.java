/*
 * A book item that applies the rapid-fire enchantment at a fixed level.
 */
package com.jalbero.superenchantment;

/** 连发之书，承载快发附魔。 */
public class RapidFireBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:rapid_fire";
    private final int level;

    public RapidFireBookItem(int level) {
        // The level is clamped to 1–MAX_LEVEL. For example, 0 becomes 1 and 5 becomes 3.
        this.level = Math.max(1, Math.min(RapidFireEnchantment.MAX_LEVEL, level));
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
