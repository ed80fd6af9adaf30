/*
 * Summon ability constants: a 400-tick cooldown, 35 damage per dragon hit and a spawn height of 4
 * blocks above the player.
 */
package com.jalbero.superenchantment;

/**
 * 召唤魔法：手持龙剑时在玩家头顶召唤一条龙，沿玩家视线的水平方向飞行。
 * 沿途造成 35 点伤害；冷却 20 秒。
 */
public final class SummonEnchantment {
    private SummonEnchantment() {}

    public static final int COOLDOWN_TICKS = 20 * 20; // 20 秒
    public static final float DIVE_DAMAGE = 35f;
    /** 龙在玩家头顶的高度。 */
    public static final double SPAWN_HEIGHT = 4.0;
}
