/*
 * Holds the homing search radius, used as the half-width of the cube searched for targets.
 */
package com.jalbero.superenchantment;

public final class HomingArrowEnchantment {

    private HomingArrowEnchantment() {
    }

    public static final double SEARCH_RADIUS = 30.0;
}
