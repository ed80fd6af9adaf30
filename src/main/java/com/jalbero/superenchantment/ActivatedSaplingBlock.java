/*
 * A sapling that passes through the vanilla sapling stages but, once grown, hands its position to
 * HugeActivatedTrees to build a huge tree of its own kind. The kind is fixed per block at
 * construction and read in advanceTree, which the inherited random-tick and bone-meal paths call.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 强化树苗——生长与骨粉机制沿用原版树苗。
 * <p>
 * 唯一区别：生长时不生成普通树，而是生成对应种类的强化巨树。
 */
public class ActivatedSaplingBlock extends SaplingBlock {
	/**
	 * Passed to HugeActivatedTrees.grow when the sapling matures, and exposed through getKind.
	 */
	private final ActivatedTreeKind kind;

	public ActivatedSaplingBlock(ActivatedTreeKind kind, BlockBehaviour.Properties properties) {
		// advanceTree 不使用 grower，OAK 仅作占位
		super(TreeGrower.OAK, properties);
		this.kind = kind;
	}

	public ActivatedTreeKind getKind() {
		return kind;
	}

	/**
	 * 达到生长阶段时由原版逻辑回调——在自己的位置生成对应的强化巨树。
	 */
	@Override
	public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
		// As in vanilla, the first advance only moves the sapling to stage 1.
		if (state.getValue(STAGE) == 0) {
			// Flag 4 is the flag vanilla saplings use for this step; the stage is stored, and the
			// next advance grows the tree.
			level.setBlock(pos, state.setValue(STAGE, 1), 4);
			return;
		}
		HugeActivatedTrees.grow(kind, level, pos, random);
	}
}
