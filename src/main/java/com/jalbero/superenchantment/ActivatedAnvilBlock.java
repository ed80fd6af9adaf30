package com.jalbero.superenchantment;

import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 强化铁砧，直接继承原版铁砧。
 */
public class ActivatedAnvilBlock extends AnvilBlock {

	/**
	 * Every anvil rule comes from the vanilla parent, but for its wear: AnvilBlockMixin chips it
	 * into a chipped vanilla anvil, where the vanilla damage lookup would remove it.
	 */
	public ActivatedAnvilBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
