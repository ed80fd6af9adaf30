/*
 * A book item that carries the activation enchantment at level 1 and supplies its id and level
 * through the QiBookItem overrides.
 */
package com.jalbero.superenchantment;

/**
 * 激活之书。
 */
public class ActivationBookItem extends QiBookItem {
	public static final String ENCHANTMENT_ID = "superenchantment:activation";

	@Override
	public String enchantmentId() {
		return ENCHANTMENT_ID;
	}

	@Override
	public int enchantmentLevel() {
		return 1;
	}
}
