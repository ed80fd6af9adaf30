/*
 * Maps a vanilla or mod block item to its activated counterpart and returns a fresh one-item
 * stack, or EMPTY when nothing matches. The checks run in a fixed order and return at the first
 * match. The input is only read, never shrunk, so consuming it is left to the caller.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 激活配方：原版方块 → 对应的强化/激活版方块物品。
 */
public final class ActivationRecipes {

	private ActivationRecipes() {
	}

	/**
	 * 获取输入物品对应的激活方块物品；空物品或没有对应激活版时返回 ItemStack.EMPTY。
	 */
	public static ItemStack activate(ItemStack input) {
		if (input.isEmpty()) {
			return ItemStack.EMPTY;
		}
		if (input.is(Items.IRON_BLOCK)) {
			// The result always has a count of 1 whatever the input count: a stack of 64 iron
			// blocks still maps to a single enchanted iron block.
			return new ItemStack(ModBlocks.ENCHANTED_IRON_BLOCK_ITEM.get());
		}
		if (input.is(Items.DIAMOND_BLOCK)) {
			return new ItemStack(ModBlocks.ENCHANTED_DIAMOND_BLOCK_ITEM.get());
		}
		if (input.is(Items.EMERALD_BLOCK)) {
			return new ItemStack(ModBlocks.ENCHANTED_EMERALD_BLOCK_ITEM.get());
		}
		if (input.is(Items.GOLD_BLOCK)) {
			return new ItemStack(ModBlocks.ENCHANTED_GOLD_BLOCK_ITEM.get());
		}
		if (input.is(Items.REDSTONE_BLOCK)) {
			return new ItemStack(ModBlocks.ENCHANTED_REDSTONE_BLOCK_ITEM.get());
		}
		if (input.is(Items.COAL_BLOCK)) {
			return new ItemStack(ModBlocks.ENCHANTED_COAL_BLOCK_ITEM.get());
		}
		if (input.is(Items.LAPIS_BLOCK)) {
			return new ItemStack(ModBlocks.ENCHANTED_LAPIS_BLOCK_ITEM.get());
		}
		// Refined steel is a mod block, so its item comes from its registry holder rather than
		// from the vanilla Items table.
		if (input.is(ModBlocks.REFINED_STEEL_BLOCK_ITEM.get())) {
			return new ItemStack(ModBlocks.ENCHANTED_REFINED_STEEL_BLOCK_ITEM.get());
		}
		// All three anvil wear states lead to the same single activated anvil item.
		if (input.is(Items.ANVIL)
				|| input.is(Items.CHIPPED_ANVIL)
				|| input.is(Items.DAMAGED_ANVIL)) {
			return new ItemStack(ModBlocks.ACTIVATED_ANVIL_ITEM.get());
		}
		if (input.is(Items.FURNACE)) {
			return new ItemStack(ModBlocks.ACTIVATED_FURNACE_ITEM.get());
		}
		// Each of the seven listed vanilla saplings maps to the activated sapling of the same
		// species, matching the constants of ActivatedTreeKind.
		if (input.is(Items.OAK_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_OAK_SAPLING_ITEM.get());
		}
		if (input.is(Items.SPRUCE_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_SPRUCE_SAPLING_ITEM.get());
		}
		if (input.is(Items.BIRCH_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_BIRCH_SAPLING_ITEM.get());
		}
		if (input.is(Items.JUNGLE_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_JUNGLE_SAPLING_ITEM.get());
		}
		if (input.is(Items.ACACIA_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_ACACIA_SAPLING_ITEM.get());
		}
		if (input.is(Items.DARK_OAK_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_DARK_OAK_SAPLING_ITEM.get());
		}
		if (input.is(Items.CHERRY_SAPLING)) {
			return new ItemStack(ModBlocks.ACTIVATED_CHERRY_SAPLING_ITEM.get());
		}
		// Anything unlisted, such as a stone block or a mangrove propagule, gives EMPTY, which
		// callers can detect with isEmpty().
		return ItemStack.EMPTY;
	}
}
