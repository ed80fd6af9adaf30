package com.jalbero.superenchantment;

/** Burst Step: jumping sets off a harmless explosion at the player's feet and launches them upward. */
public final class BurstStepEnchantment {
    /** Delay after jump input, in game ticks, before the feet burst detonates. Zero makes it instant. */
    public static final int DELAY_TICKS = 0;
    /** Explosion strength; it does not set fire or break blocks. */
    public static final float EXPLOSION_POWER = 0.5F;
    /** Vertical velocity given to the player by the burst. */
    public static final double LAUNCH_VELOCITY = 0.58D;
    /** Cooldown after a burst, in ticks, to prevent mid-air spam. */
    public static final int COOLDOWN_TICKS = 10;

    /**
     * Holds constants only and is never instantiated; the event handler reads these values
     * statically.
     */
    private BurstStepEnchantment() {
    }
}
