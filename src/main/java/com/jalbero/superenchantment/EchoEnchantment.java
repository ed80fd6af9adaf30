/*
 * Holds the echo survival duration and checks whether a player has echo, which counts only when
 * found on the chest slot item.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EchoEnchantment
{
	/** 存活时长（tick） */
	public static final int SURVIVE_TICKS = 400; // 20 秒

	private EchoEnchantment() {}

	public static boolean hasEchoArmor(Player player)
	{
		ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
		return ModEnchantments.level(chest, ModEnchantments.ECHO) > 0;
	}
}
