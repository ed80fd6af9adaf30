/*
 * Constants and level-based formulas for light-arrow zones, each clamping the level to 1..3.
 * Radius is 1+level, so level 2 gives 3 blocks. Damage is 2 per second per level, and each pulse
 * deals half of that, matching two 10-tick pulses a second. Level 3 gives 6 per second, or 3 per
 * pulse.
 */
package com.jalbero.superenchantment;

/** 光箭：箭矢落点生成光球区域，伤害亡灵，I/II/III 三档 */
public final class LightArrowEnchantment {
    public static final int MAX_LEVEL = 3;
    public static final String TAG_LIGHT_ARROW = "SuperEnchantmentLightArrowLevel";
    public static final int ZONE_DURATION_TICKS = 100;
    public static final int DAMAGE_INTERVAL_TICKS = 10;

    private LightArrowEnchantment() {}

    private static int clampLevel(int level) {
        return Math.max(1, Math.min(MAX_LEVEL, level));
    }

    public static double radiusFor(int level) {
        return 1.0 + clampLevel(level);
    }

    public static float damagePerSecondFor(int level) {
        return 2.0f * clampLevel(level);
    }

    public static float damagePerTickFor(int level) {
        return damagePerSecondFor(level) / 2.0f;
    }
}
