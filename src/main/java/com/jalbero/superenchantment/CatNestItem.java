/*
 * Places a cat nest block and, once the block entity exists, loads the stack's stored cat data
 * into it through loadFromItem. After that, BlockItem's usual block-entity tag handling runs.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 猫窝物品：CUSTOM_DATA 里带着拆窝时窝里的猫，放下后交还给新的猫窝。
 */
public class CatNestItem extends BlockItem {
    public CatNestItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        // Loading is skipped if the placed position holds no nest entity. The return value still
        // comes from the superclass, so the custom load alone never marks the tag as updated.
        if (level.getBlockEntity(pos) instanceof CatNestBlockEntity nest) {
            nest.loadFromItem(stack);
        }
        return super.updateCustomBlockEntityTag(pos, level, player, stack, state);
    }
}
