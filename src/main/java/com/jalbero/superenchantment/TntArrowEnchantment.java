/*
 * Holds only constants for the explosive arrow; TNT_MAX_DAMAGE works out to 4 × 9 + 21 = 57.
 */
package com.jalbero.superenchantment;

public final class TntArrowEnchantment {
    public static final float TNT_POWER = 4.0F;
    public static final float TNT_MAX_DAMAGE = TNT_POWER * 9.0F + 21.0F;
    public static final float EXPLOSION_POWER = 2.0F;
    public static final float TARGET_DAMAGE = 38.0F;
    public static final String TAG_EXPLOSIVE = "SuperEnchantmentExplosiveArrow";
    public static final double DAMAGE_RADIUS = 4.0D;
    public static final double CENTER_OFFSET = 1.2D;
    public static final double IDEAL_DISTANCE = 0.6D;

    private TntArrowEnchantment() {
    }
}
