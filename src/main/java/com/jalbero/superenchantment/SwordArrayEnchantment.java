/*
 * Holds the tuning constants read by the sword array tick logic: panel distance and radius, fade
 * length, particle throttles and the length of the opening phase. It also holds the check for
 * which main-hand swords may open an array.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** 剑阵：sword_array 附魔的参数与可用母剑判定。 */
public final class SwordArrayEnchantment {

    private SwordArrayEnchantment() {
    }

    /** 阵面板中心沿视线方向离眼睛的距离。 */
    public static final double ARRAY_FORWARD = 0.8;
    public static final double ARRAY_RIGHT = 0.35;
    /** 阵外接圆半径。 */
    public static final double ARRAY_RADIUS = 0.6;
    /** 展开/收起动画时长（tick）。 */
    public static final int FADE_TICKS = 20;
    /** 圆环粒子点数。 */
    public static final int RING_POINTS = 8;
    /** 展开阶段每多少 tick 发一次圆环。 */
    public static final int ENCHANT_EMIT_INTERVAL = 2;
    /** 常亮阶段每多少 tick 发一次圆环。 */
    public static final int EMIT_INTERVAL = 8;
    /** 展开阶段时长（tick），之后进入常亮并开始发射剑气。 */
    public static final int ENCHANT_PHASE_TICKS = 40;

    public static final SimpleParticleType ENCHANT_PARTICLE = ParticleTypes.ENCHANT;
    public static final SimpleParticleType ASH_PARTICLE = ParticleTypes.WHITE_ASH;
    public static final SimpleParticleType ENDER_PARTICLE = ParticleTypes.END_ROD;

    /** 末影阵圆环缩放。 */
    public static final double ENDER_RING_SCALE = 0.72;
    /** 末影阵圆环点数。 */
    public static final int ENDER_RING_POINTS = 16;
    /** 末影阵常亮每多少 tick 发一次。 */
    public static final int ENDER_EMIT_INTERVAL = 24;

    /** 可开剑阵的母剑：钻石剑、下界合金剑、霜剑、火剑。 */
    public static boolean isArraySword(ItemStack stack) {
        // An empty stack is rejected before its item is read.
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        // Compares item identity: diamond and netherite swords, plus the two mod items resolved
        // through their registry holders, which must already be registered when this runs.
        return item == Items.DIAMOND_SWORD
                || item == Items.NETHERITE_SWORD
                || item == ModItems.FROST_QI.get()
                || item == ModItems.BLAZE_QI.get();
    }
}
