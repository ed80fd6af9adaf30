/*
 * Constant holder for sticky soles climbing tuning, vertical speeds in blocks per tick plus a
 * horizontal damping factor; it is never instantiated.
 */
package com.jalbero.superenchantment;

/**
 * 靴子附魔「粘性鞋底」的参数：贴墙攀爬与缓慢下滑。
 */
public final class StickySolesEnchantment {
    private StickySolesEnchantment() {}

    /** 攀爬的垂直速度（方块/tick）。 */
    public static final double CLIMB_SPEED = 0.25;
    /** 贴墙时的垂直速度。 */
    public static final double STICK_SPEED = 0.08;
    /** 下降时的受限垂直速度（远小于重力）。 */
    public static final double SLOW_FALL_SPEED = -0.12;
    /** 贴墙时的水平速度阻尼。 */
    public static final double HORIZONTAL_DAMPING = 0.4;
}
