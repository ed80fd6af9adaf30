/*
 * Empty holder class; its private constructor blocks instances.
 */
package com.jalbero.superenchantment;

public final class UndeadEnchantment {
    private UndeadEnchantment() {
    }
}
