/*
 * A smelting furnace block entity that keeps every vanilla furnace behaviour and changes only how
 * long fuel burns. The constructor ties it to the mod's registered block entity type and to
 * smelting recipes. The vanilla furnace menu displays it, and the inherited furnace logic reads
 * the doubled burn duration.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 强化熔炉。
 * <p>
 * 原版逻辑完全继承自 AbstractFurnaceBlockEntity：
 * - 输入槽、燃料槽、输出槽照常工作
 * - 烧炼进度、燃料燃烧、经验累积全继承自原版
 * <p>
 * 区别：燃烧时间翻倍。
 */
public class ActivatedFurnaceBlockEntity extends AbstractFurnaceBlockEntity {

	public ActivatedFurnaceBlockEntity(BlockPos pos, BlockState state) {
		// RecipeType.SMELTING limits it to ordinary furnace recipes, so recipes that exist only
		// for blasting or smoking do not run here.
		super(ModBlockEntities.ACTIVATED_FURNACE.get(), pos, state, RecipeType.SMELTING);
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable("container.superenchantment.activated_furnace");
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// dataAccess hands the inherited burn and cook progress to the vanilla furnace screen so
		// it can draw its bars.
		return new FurnaceMenu(id, inventory, this, this.dataAccess);
	}

	/**
	 * 燃烧时间翻倍——和普通熔炉比，同样的燃料能烧两倍长的时间。
	 */
	@Override
	protected int getBurnDuration(ItemStack fuel) {
		// Example: a fuel the parent rates at 1600 ticks burns for 3200 here, while a stack the
		// parent rates at 0 still gives 0.
		return super.getBurnDuration(fuel) * 2;
	}
}
