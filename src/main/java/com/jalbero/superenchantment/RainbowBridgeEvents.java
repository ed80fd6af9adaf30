/*
 * Keeps rainbow items out of the anvil and keeps their durability ceiling fixed. onAnvilUpdate
 * blanks and cancels any anvil result when either input is the bridge or carries the
 * rainbow_bridge enchantment. onPlayerTick runs applyRainbowDurability over all inventory slots,
 * once every 20 ticks per server player. RainbowBridgeItem also uses the predicates below.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 彩虹桥相关的附魔一致性处理。
 *
 * - 禁止彩虹产物/彩虹桥被铁砧使用。
 * - 铁砧查询检测到彩虹物品时，直接清空输出（让客户端看不到产物）。
 * - 服务端每 20 tick 给背包里带彩虹桥附魔的装备强制设置最大耐久为 9999。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowBridgeEvents {
	private RainbowBridgeEvents() {}

	@SubscribeEvent
	public static void onAnvilUpdate(AnvilUpdateEvent event) {
		ItemStack left = event.getLeft();
		ItemStack right = event.getRight();

		// Any one of the four conditions is enough to block the operation.
		if (isBridge(left) || isBridge(right) || hasRainbowEnchant(left) || hasRainbowEnchant(right)) {
			event.setOutput(ItemStack.EMPTY);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// Uses the player's own tickCount, so different players can be checked on different ticks.
		if ((player.tickCount % 20) != 0) return;

		Inventory inv = player.getInventory();
		for (int i = 0; i < inv.getContainerSize(); i++) {
			applyRainbowDurability(inv.getItem(i));
		}
	}

	/**
	 * 彩虹耐久：对已带 rainbow_bridge 附魔的可损坏物品强制 MAX_DAMAGE 为 9999。
	 */
	public static void applyRainbowDurability(ItemStack stack) {
		if (stack.isEmpty()) return;
		if (!stack.isDamageableItem()) return;
		if (ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) <= 0) return;

		// 最大耐久不是 9999 时才写入
		Integer max = stack.get(DataComponents.MAX_DAMAGE);
		// A missing component or any other value is overwritten. Writing only on a mismatch avoids
		// setting the component on every pass.
		if (max == null || max != RainbowBridgeItem.RAINBOW_DURABILITY) {
			stack.set(DataComponents.MAX_DAMAGE, RainbowBridgeItem.RAINBOW_DURABILITY);
		}
	}

	private static boolean isBridge(ItemStack stack) {
		return !stack.isEmpty() && stack.is(ModItems.RAINBOW_BRIDGE.get());
	}

	/** 该物品是否持有彩虹桥附魔（产物/被附魔装备）。 */
	public static boolean hasRainbowEnchant(ItemStack stack) {
		return !stack.isEmpty() && ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) > 0;
	}

	/**
	 * 是否为彩虹派系物品（彩虹剑、彩虹桥本身或任何带彩虹桥附魔的装备）。
	 */
	public static boolean isRainbowGear(ItemStack stack) {
		if (stack.isEmpty()) return false;
		return hasRainbowEnchant(stack)
				|| stack.getItem() instanceof RainbowSwordItem
				|| stack.is(ModItems.RAINBOW_BRIDGE.get());
	}
}
