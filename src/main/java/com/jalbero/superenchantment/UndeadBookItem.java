/*
 * A guide book that reuses QiBookItem's behavior, supplying the undead enchantment id at level 1.
 */
package com.jalbero.superenchantment;

/** 亡灵化魂引导书：使用后获得"亡灵化魂" I（复用 {@link QiBookItem}）。 */
public class UndeadBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:undead";

    @Override
    public String enchantmentId() {
        return ENCHANTMENT_ID;
    }

    @Override
    public int enchantmentLevel() {
        return 1;
    }
}
