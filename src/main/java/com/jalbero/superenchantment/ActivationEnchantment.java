/*
 * Holds the activation enchantment's single cost constant; the class cannot be instantiated.
 */
package com.jalbero.superenchantment;

/**
 * 激活附魔（等级 1）。本类仅提供常量。
 */
public final class ActivationEnchantment {

	private ActivationEnchantment() {
	}

	public static final int ACTIVATION_COST = 5;
}
