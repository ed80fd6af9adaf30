/*
 * Constants and the duration formula for intimidate: levels are clamped to 1..2 and each level
 * gives 100 ticks, so level 2 lasts 200 ticks.
 */
package com.jalbero.superenchantment;

public final class IntimidateEnchantment {

    private IntimidateEnchantment() {
    }

    public static final int MAX_LEVEL = 2;

    public static final int DURATION_PER_LEVEL = 100;

    public static int durationFor(int level) {
        int clamped = Math.max(1, Math.min(MAX_LEVEL, level));
        return clamped * DURATION_PER_LEVEL;
    }
}
