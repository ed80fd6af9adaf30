/*
 * A book item carrying the bleeding curse enchantment, always at level 1.
 */
package com.jalbero.superenchantment;

/**
 * 出血诅咒之书。
 */
public class BleedingCurseBookItem extends QiBookItem {
	/**
	 * Matches the enchantment's registry key.
	 */
	public static final String ENCHANTMENT_ID = "superenchantment:bleeding_curse";

	@Override
	public String enchantmentId() {
		return ENCHANTMENT_ID;
	}

	// 这其实是诅咒，等级固定为 1
	@Override
	public int enchantmentLevel() {
		return 1;
	}
}
