/*
 * Turns a travelled distance into a hue that repeats every 50 blocks, used to colour rainbow
 * paths.
 */
package com.jalbero.superenchantment;

/**
 * 彩虹路径配色：按距离换算彩虹色相。
 */
public final class RainbowTrail {
    /** 每格距离的色相增量。 */
    public static final double HUE_PER_BLOCK = 0.02;

    private RainbowTrail() {}

    /** 所在位置的彩虹色相，周期 1（每 50 格一圈）。 */
    public static float hueAt(double distance) {
        // Example: 60 blocks gives 1.2, which wraps to 0.2.
        return (float) ((distance * HUE_PER_BLOCK) % 1.0);
    }
}
