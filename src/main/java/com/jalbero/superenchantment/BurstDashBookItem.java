/*
 * A book item carrying the burst dash enchantment at level 1, supplied through the QiBookItem
 * overrides.
 */
package com.jalbero.superenchantment;

public class BurstDashBookItem extends QiBookItem {
	public static final String ENCHANTMENT_ID = "superenchantment:burst_dash";

	@Override
	public String enchantmentId() {
		return ENCHANTMENT_ID;
	}

	@Override
	public int enchantmentLevel() {
		return 1;
	}
}
