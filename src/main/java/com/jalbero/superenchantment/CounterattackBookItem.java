/*
 * One class serves every Counterattack tier: each instance returns the shared counterattack id
 * together with the level passed to its constructor.
 */
package com.jalbero.superenchantment;

/** Qi enchantment book item for Counterattack I-III. */
public class CounterattackBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = "superenchantment:counterattack";

    private final int level;

    public CounterattackBookItem(int level) {
        this.level = level;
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
