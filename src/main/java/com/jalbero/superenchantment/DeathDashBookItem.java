/*
 * Book item that names the death_dash enchantment at level 1 through the two QiBookItem methods it
 * overrides.
 */
package com.jalbero.superenchantment;

// 死亡冲刺附魔书：对应 death_dash 附魔，等级 1。
public class DeathDashBookItem extends QiBookItem {
    public static final String ENCHANTMENT_ID = SuperEnchantment.MODID + ":death_dash";

    @Override
    public String enchantmentId() { return ENCHANTMENT_ID; }

    @Override
    public int enchantmentLevel() { return 1; }
}
