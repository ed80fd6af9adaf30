package com.jalbero.superenchantment;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/**
 * 死亡冲刺（Death Dash）常量池。
 *
 * <p>附魔本身不直接产生伤害——冲刺逻辑由服务端 {@link DeathDashEvents} 处理。
 * 仅能挂在斧类（{@code ItemTags.AXES}）上。
 */
public final class DeathDashEnchantment {
    /** 冲刺持续 tick（3 秒）。 */
    public static final int DURATION_TICKS = 60;
    /** 冷却 tick（10 秒）。 */
    public static final int COOLDOWN_TICKS = 200;

    /**
     * Constants and checks only; never instantiated.
     */
    private DeathDashEnchantment() {}

    /** 是否可以附在该物品上（斧类）。 */
    public static boolean isAxe(ItemStack stack) {
        // Any item in the axes tag qualifies, modded axes included.
        return stack.is(ItemTags.AXES);
    }
}
