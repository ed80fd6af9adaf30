/*
 * Constants for the bleeding curse: 1.0 damage every 200 ticks. The class cannot be instantiated.
 */
package com.jalbero.superenchantment;

/**
 * 出血诅咒（等级 1）。本类仅提供常量。
 */
public final class BleedingCurseEnchantment {
	private BleedingCurseEnchantment() {
	}

	/**
	 * 每次出血之间的间隔（tick）。
	 */
	public static final int INTERVAL_TICKS = 200;

	/**
	 * 每个间隔造成的出血伤害。
	 */
	public static final float DAMAGE_PER_INTERVAL = 1.0F;
}
