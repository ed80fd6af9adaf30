package com.jalbero.superenchantment;

/**
 * Stores the tunable burst dash settings used by {@link BurstDashEvents}.
 */
public final class BurstDashEnchantment {
    public static final double DASH_VELOCITY = 1.4D;
    /**
     * Replaces vertical velocity outright instead of adding to it, so zero flattens any jump or
     * fall speed during a dash.
     */
    public static final double DASH_UP = 0.0D;
    /** Cooldown applied on the anti-spam item after a dash, in ticks. */
    public static final int COOLDOWN_TICKS = 60;
    public static final double EXPLOSION_BEHIND = 1.2D;
    public static final double EXPLOSION_HEIGHT = 1.0D;

    private BurstDashEnchantment() {
    }
}
