/*
 * A blessing book whose enchantment level is chosen per instance at construction, so one class
 * serves every book level.
 */
package com.jalbero.superenchantment;

/**
 * 祝福之书，等级由构造参数决定。
 */
public class BlessingBookItem extends QiBookItem {
	public static final String ENCHANTMENT_ID = "superenchantment:blessing";

	private final int level;

	/**
	 * The level is stored unchanged; anything above 3 is capped only later, when shield points are
	 * looked up.
	 */
	public BlessingBookItem(int level) {
		this.level = level;
	}

	@Override
	public String enchantmentId() {
		return ENCHANTMENT_ID;
	}

	@Override
	public int enchantmentLevel() {
		return level;
	}
}
