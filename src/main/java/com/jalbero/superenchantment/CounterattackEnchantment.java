package com.jalbero.superenchantment;

/**
 * Tuning values for the Counterattack enchantment.
 */
public final class CounterattackEnchantment {
    /** ticks between the triggering strike and the energy release. */
    public static final int DELAY_TICKS = 10;
    public static final int COOLDOWN_TICKS = 60;

    /**
     * per-level (I–III) tuning. Higher levels hit harder and have shorter cooldowns.
     */
    public static final float[] DAMAGE_BY_LEVEL = { 5.0F, 7.0F, 9.0F };
    public static final int[] COOLDOWN_BY_LEVEL = { 60, 40, 20 };
    /** counterattack radius around the defender. */
    public static final double RANGE = 2.0D;
    /**
     * minimum facing dot product for an attack to count as coming from the defender's front.
     */
    public static final double FRONT_DOT_THRESHOLD = 0.0D;

    private CounterattackEnchantment() {
    }

    /** energy damage for the given counterattack level (0 or less = none). */
    public static float damageFor(int level) {
        if (level <= 0)
            return 0.0F;
        // Levels above 3 clamp to the top entry, so level 5 gives 9.0 damage.
        return DAMAGE_BY_LEVEL[Math.min(level, DAMAGE_BY_LEVEL.length) - 1];
    }

    /** re-trigger cooldown in ticks for the given level. */
    public static int cooldownFor(int level) {
        if (level <= 0)
            return COOLDOWN_BY_LEVEL[0];
        return COOLDOWN_BY_LEVEL[Math.min(level, COOLDOWN_BY_LEVEL.length) - 1];
    }
}
