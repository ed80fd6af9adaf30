/*
 * Holds constants and static helpers for rainbow arrows. An arrow's level is stored as an int in
 * the entity's persistent data, and that level selects its block-carve radius and damage.
 * classify() turns a rainbow value into a level, and setPierceLevel() sets piercing through
 * reflection.
 */
package com.jalbero.superenchantment;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * 彩虹之箭统一常量 + 穿透表现。
 *
 * <ul>
 *   <li>普通：方块穿透 0 格。</li>
 *   <li>强化：方块穿透 1.5 格。</li>
 *   <li>满蓄力：方块穿透 3 格，并上调伤害。</li>
 * </ul>
 */
public final class RainbowArrow {
    public static final String TAG_LEVEL = "RainbowArrowLevel";
    /** 禁止世界破坏的标记。 */
    public static final String TAG_NO_CARVE = "RainbowArrowNoCarve";
    public static final String TAG_SUPER_HOMING = "RainbowArrowSuperHoming";
    public static final int FULL_PIERCE_HITS = 99;
    /** 彩虹弓“长距离”标记。 */
    public static final String TAG_LONG_RANGE = "RainbowArrowLongRange";
    public static final double LONG_DISTANCE = 2000.0;
    /** 带生命周期的箭矢标记。 */
    public static final String TAG_TIMED = "RainbowArrowTimed";
    /** 无阻力标记。 */
    public static final String TAG_NO_DRAG = "RainbowArrowNoDrag";
    public static final int LIFE_TICKS = 100;

    public static final int NORMAL = 0;
    public static final int BOOSTED = 1;
    public static final int FULL = 2;

    public static final float BOOST_THRESHOLD = 60.0f;
    public static final double SPEED_MULTIPLIER = 2.0;
    public static final float FULL_CARVE_RADIUS = 3.0f;
    public static final float BOOST_CARVE_RADIUS = 1.5f;
    public static final float FULL_DAMAGE = 8.0f;
    public static final float BOOST_DAMAGE = 4.0f;
    public static final double MAX_DISTANCE = 400.0;
    public static final int MAX_BLOCKS_PER_TICK = 512;

    private RainbowArrow() {
    }

    /** 反射调用 setPierceLevel(byte)：先找公开方法，失败再找 AbstractArrow 上声明的方法。 */
    public static void setPierceLevel(Entity arrow, int pierce) {
        try {
            // getMethod finds only public methods, including inherited ones; if that fails, the
            // declared method on AbstractArrow is tried. Both failures are ignored, so nothing
            // changes if neither lookup works. The byte cast keeps values up to 127, so 99 passes
            // unchanged.
            Method m = arrow.getClass().getMethod("setPierceLevel", byte.class);
            m.setAccessible(true);
            m.invoke(arrow, (byte) pierce);
        } catch (Exception ignored) {
            try {
                Method m = AbstractArrow.class.getDeclaredMethod("setPierceLevel", byte.class);
                m.setAccessible(true);
                m.invoke(arrow, (byte) pierce);
            } catch (Exception ignoredAgain) {
            }
        }
    }

    public static int levelOf(Entity arrow) {
        // getInt returns 0 for a missing key, so an arrow that was never tagged reads as NORMAL.
        return arrow.getPersistentData().getInt(TAG_LEVEL);
    }

    public static void setLevel(Entity arrow, int level) {
        arrow.getPersistentData().putInt(TAG_LEVEL, level);
    }

    /** 各等级的方块穿透半径。 */
    public static float carveRadius(int level) {
        // Levels 0, 1 and 2 give radii of 0, 1.5 and 3; any value above 2 is treated as FULL.
        return level >= FULL ? FULL_CARVE_RADIUS : (level >= BOOSTED ? BOOST_CARVE_RADIUS : 0.0f);
    }

    /** 各等级的伤害。 */
    public static float damage(int level) {
        // NORMAL and BOOSTED both give 4.0 with these constants, while FULL gives 8.0.
        return level >= FULL ? FULL_DAMAGE : (level >= BOOSTED ? BOOST_DAMAGE : 4.0f);
    }

    /** 按彩虹值分级。 */
    public static int classify(float rainbowValue) {
        // 99.5 is the cutoff for full, so a value that rounds to 100 is treated as full.
        if (rainbowValue >= 99.5f) return FULL;
        // Values from 60 up to just under 99.5 are BOOSTED, and anything lower is NORMAL.
        if (rainbowValue >= BOOST_THRESHOLD) return BOOSTED;
        return NORMAL;
    }
}
