/*
 * Defines a furnace block that keeps the vanilla furnace's facing, lit state and click handling
 * but attaches an ActivatedFurnaceBlockEntity. The level creates that entity through
 * newBlockEntity and ticks it with the shared furnace ticker bound to the ACTIVATED_FURNACE type.
 * openContainer hands the same entity to the player as the menu provider.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 强化熔炉方块：朝向、LIT 与右键开界面都沿用原版熔炉，方块实体换成 ActivatedFurnaceBlockEntity。
 */
public class ActivatedFurnaceBlock extends AbstractFurnaceBlock {
	/**
	 * Codec built from the properties-only constructor; codec() returns it so this block type can
	 * be serialized.
	 */
	public static final MapCodec<ActivatedFurnaceBlock> CODEC = simpleCodec(ActivatedFurnaceBlock::new);

	public ActivatedFurnaceBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public MapCodec<ActivatedFurnaceBlock> codec() {
		return CODEC;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ActivatedFurnaceBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Server only: the vanilla furnace tick, which reads the doubled burn duration.
		return createFurnaceTicker(level, type, ModBlockEntities.ACTIVATED_FURNACE.get());
	}

	@Override
	protected void openContainer(Level level, BlockPos pos, Player player) {
		// The pattern check opens nothing when the position holds no entity or an entity of
		// another type.
		if (level.getBlockEntity(pos) instanceof ActivatedFurnaceBlockEntity furnace) {
			player.openMenu(furnace);
		}
	}
}
