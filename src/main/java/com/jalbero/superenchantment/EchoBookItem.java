/*
 * Book item whose overrides tell QiBookItem to use the echo enchantment at level 1.
 */
package com.jalbero.superenchantment;

public class EchoBookItem extends QiBookItem
{
	public static final String ENCHANTMENT_ID = "superenchantment:echo";

	@Override
	public String enchantmentId()
	{
		return ENCHANTMENT_ID;
	}

	@Override
	public int enchantmentLevel()
	{
		return 1;
	}
}
