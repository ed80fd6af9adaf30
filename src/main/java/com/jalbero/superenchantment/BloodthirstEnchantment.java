package com.jalbero.superenchantment;

/**
 * 嗜血（等级 1），效果由 BloodthirstEvents 实现。
 */
public final class BloodthirstEnchantment {

	private BloodthirstEnchantment() {
	}

	/**
	 * 击杀时回复的生命值。
	 */
	public static final float HEAL = 2.0F;

	/**
	 * 击杀后力量效果的时长（tick）。
	 */
	public static final int STRENGTH_TICKS = 40;

	/**
	 * 击杀时回复的饥饿值。
	 */
	public static final int FOOD = 2;
}
