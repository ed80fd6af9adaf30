/*
 * Enchanted book item for the light arrow enchantment; it supplies the ID and a level clamped to
 * 1..MAX_LEVEL through its QiBookItem overrides.
 */
package com.jalbero.superenchantment;

/** 光箭附魔书 */
public class LightArrowBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:light_arrow";

    private final int level;

    public LightArrowBookItem(int level) {
        // Out-of-range levels are clamped, so 5 becomes 3 and 0 becomes 1.
        this.level = Math.max(1, Math.min(LightArrowEnchantment.MAX_LEVEL, level));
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
