package com.jalbero.superenchantment;

/** Chain Lightning enchantment shell; activation and jump logic are in {@link ChainLightningEvents}. */
public final class ChainLightningEnchantment {
    /**
     * Private constructor; this type has no state or behaviour of its own.
     */
    private ChainLightningEnchantment() {
    }
}
