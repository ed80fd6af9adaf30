package com.jalbero.superenchantment;

/**
 * Non-instantiable holder for the "Sword Spirit" enchantment; it has no members.
 */
public final class SwordSpiritEnchantment {

    /**
     * The private constructor prevents instantiation.
     */
    private SwordSpiritEnchantment() {
    }

}
