package com.jalbero.superenchantment;

/**
 * 充能附魔的常量与数值。
 */
public final class OverchargeEnchantment {

    /** 充能间隔（tick，20 = 1s）。 */
    public static final int CHARGE_INTERVAL = 20;
    /** 最大充能层数。 */
    public static final int MAX_STACKS = 3;
    /** 最高等级。 */
    public static final int MAX_LEVEL = 2;

    private OverchargeEnchantment() {}

    /** 每层伤害点数：等级 1 为 2，等级 2 及以上为 4。 */
    public static float damagePerStack(int level) {
        // Any level of 2 or above gets 4 per stack. For example level 2 with 3 stacks gives 12
        // damage.
        return level >= 2 ? 4.0F : 2.0F;
    }
}
