package com.jalbero.superenchantment;

/**
 * 祝福附魔（等级 1/2/3），效果由 BlessingEvents 实现。
 * <p>
 * 每个带祝福的护甲按等级提供护盾点数，各部位之和即为护盾目标值，
 * 每 CYCLE_TICKS 刷新一次。
 */
public final class BlessingEnchantment {

	private BlessingEnchantment() {
	}

	/**
	 * 单件护甲各等级提供的护盾点数；超过最高等级按最高等级计。
	 */
	public static final float[] SHIELD_POINTS_BY_LEVEL = {2.0F,4.0F,8.0F};

	/**
	 * 刷新间隔（tick）
	 */
	public static final int CYCLE_TICKS = 200;

	/**
	 * Level 0 or below gives 0, and levels above 3 are capped, so level 5 gives 8.0.
	 */
	public static float shieldPointsForLevel(int lv) {
		if (lv <= 0) {
			return 0.0F;
		}
		// Example: level 2 becomes min(2,3)-1 = 1, which selects 4.0.
		int idx = Math.min(lv, SHIELD_POINTS_BY_LEVEL.length) - 1;
		return SHIELD_POINTS_BY_LEVEL[idx];
	}
}
