/*
 * A book item carrying the bloodthirst enchantment at level 1, supplied through the QiBookItem
 * overrides.
 */
package com.jalbero.superenchantment;

/**
 * 嗜血之书。
 */
public class BloodthirstBookItem extends QiBookItem {
	public static final String ENCHANTMENT_ID = "superenchantment:bloodthirst";

	@Override
	public String enchantmentId() {
		return ENCHANTMENT_ID;
	}

	@Override
	public int enchantmentLevel() {
		return 1;
	}
}
