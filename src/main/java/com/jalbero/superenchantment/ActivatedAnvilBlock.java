package com.jalbero.superenchantment;

import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 强化铁砧，直接继承原版铁砧。
 */
public class ActivatedAnvilBlock extends AnvilBlock {

	/**
	 * Adds no behaviour of its own; every anvil rule comes from the vanilla parent.
	 */
	public ActivatedAnvilBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
