package com.jalbero.superenchantment;

/**
 * 光附魔：光球范围伤害参数。
 * <p>
 * 内区（≤ INNER_RADIUS）：每 1 秒造成 INNER_DAMAGE_PER_SECOND。
 * 外区（INNER_RADIUS &lt; d ≤ OUTER_RADIUS）：每 1 秒造成 OUTER_DAMAGE_PER_SECOND。
 */
public final class LightEnchantment {
    public static final double INNER_RADIUS = 2.0;
    public static final double OUTER_RADIUS = 6.0;
    public static final float INNER_DAMAGE_PER_SECOND = 7.0f;
    public static final float OUTER_DAMAGE_PER_SECOND = 2.0f;
    /**
     * Twenty ticks is one second at the normal tick rate.
     */
    public static final int INTERVAL_TICKS = 20;

    private LightEnchantment() {
    }
}
