/*
 * Keeps four independent bow mode switches per player as booleans in the player's persistent data,
 * keyed through TAGS, whose index is the mode number. Readers call isModeOn or its four shortcuts.
 * toggle flips a switch only after canUse finds a qualifying bow or crossbow in the item being
 * used, the main hand or the off hand. Putting the bow away does not clear a switch.
 */
package com.jalbero.superenchantment;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 弓箭模式：追踪 / 爆炸 / 速射 / 不破坏方块，可同时开启。
 * 各模式的开关状态存放在玩家的持久化数据中。
 */
public final class BowModes {
	/**
	 * Mode numbers are also indexes into TAGS, so a new mode needs a tag at the same index and a
	 * larger MODE_COUNT.
	 */
	public static final int TRACKING = 0;
	public static final int EXPLOSIVE = 1;
	public static final int RAPID = 2;
	public static final int NO_CARVE = 3;

	public static final int MODE_COUNT = 4;
	/**
	 * This key is not in TAGS, so toggle and isModeOn never read or write it.
	 */
	public static final String TAG_MODE_EXPLOSIVE = "SuperEnchantmentModeExplosiveArrow";
	/**
	 * 各模式在玩家持久化数据中的键，下标即模式编号
	 */
	private static final String[] TAGS = {
			"SuperEnchantmentModeTracking",
			"SuperEnchantmentModeExplosive",
			"SuperEnchantmentModeRapid",
			"SuperEnchantmentModeNoCarve"
	};

	// toggle 的返回值
	public static final int RESULT_OFF = 0;
	public static final int RESULT_ON = 1;
	/**
	 * Never returned by toggle.
	 */
	public static final int RESULT_LIMIT = -1;

	public static final int RESULT_NOT_USABLE = -2;

	private BowModes() {
	}

	public static boolean isModeOn(Player player, int mode) {
		if (mode < 0 || mode >= MODE_COUNT) {
			return false;
		}
		// A key that was never set reads as false, so every mode starts off.
		return player.getPersistentData().getBoolean(TAGS[mode]);
	}

	public static boolean isTracking(Player player) {
		return isModeOn(player, TRACKING);
	}

	public static boolean isExplosive(Player player) {
		return isModeOn(player, EXPLOSIVE);
	}

	public static boolean isRapid(Player player) {
		return isModeOn(player, RAPID);
	}

	public static boolean isNoCarve(Player player) {
		return isModeOn(player, NO_CARVE);
	}

	/**
	 * Counts all four modes; for example, tracking and rapid on gives 2.
	 */
	public static int activeCount(Player player) {
		int n = 0;
		for (int m = 0; m < MODE_COUNT; m++) {
			if (isModeOn(player, m)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 模式是否可用。
	 * - TRACKING：持有追踪箭附魔的弓/弩，或彩虹桥弓/弩。
	 * - EXPLOSIVE / RAPID / NO_CARVE：持有彩虹桥弓/弩。
	 */
	public static boolean canUse(Player player, int mode) {
		// Tracking accepts any bow or crossbow with the homing enchantment as well as one with
		// rainbow bridge; the other three modes need rainbow bridge.
		if (mode == TRACKING) {
			return hasEnchantedBow(player, ModEnchantments.HOMING_ARROW)
					|| hasRainbowBow(player);
		}
		if (mode == EXPLOSIVE || mode == RAPID || mode == NO_CARVE) {
			return hasRainbowBow(player);
		}
		return false;
	}

	/**
	 * 切换模式开关，返回 RESULT_ON / RESULT_OFF，不可用时返回 RESULT_NOT_USABLE。
	 */
	public static int toggle(Player player, int mode) {
		if (mode < 0 || mode >= MODE_COUNT) {
			return RESULT_NOT_USABLE;
		}
		// Once the qualifying bow is gone, a mode that is on cannot be switched off: toggle
		// returns RESULT_NOT_USABLE and the switch keeps its value.
		if (!canUse(player, mode)) {
			return RESULT_NOT_USABLE;
		}
		// Example: with rapid off and a rainbow bridge bow in hand, the first call stores true and
		// returns RESULT_ON, and a second call stores false and returns RESULT_OFF.
		boolean on = isModeOn(player, mode);
		player.getPersistentData().putBoolean(TAGS[mode], !on);
		return on ? RESULT_OFF : RESULT_ON;
	}

	/**
	 * 依次检查正在使用的物品、主手、副手。
	 */
	public static boolean hasRainbowBow(Player player) {
		// The checks short-circuit, so the first qualifying stack ends the search.
		return isBowWith(player.getUseItem(), ModEnchantments.RAINBOW_BRIDGE)
				|| isBowWith(player.getMainHandItem(), ModEnchantments.RAINBOW_BRIDGE)
				|| isBowWith(player.getOffhandItem(), ModEnchantments.RAINBOW_BRIDGE);
	}

	private static boolean hasEnchantedBow(Player player, ResourceKey<Enchantment> key) {
		ItemStack[] candidates = {
				player.getUseItem(),
				player.getMainHandItem(),
				player.getOffhandItem()
		};
		for (ItemStack stack : candidates) {
			if (isBowWith(stack, key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 弓和弩都算。
	 */
	private static boolean isBowWith(ItemStack stack, ResourceKey<Enchantment> key) {
		if (stack.isEmpty()) {
			return false;
		}
		// Any BowItem or CrossbowItem subclass qualifies, including bows from other mods that
		// extend these classes.
		if (!(stack.getItem() instanceof BowItem) && !(stack.getItem() instanceof CrossbowItem)) {
			return false;
		}
		// Any level above zero is enough; the actual level does not matter.
		return ModEnchantments.level(stack, key) > 0;
	}
}
