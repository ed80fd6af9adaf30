/*
 * Consumable item that tries to bless its user through RainbowValue.bless on the server. It uses
 * up one star only when that call reports a new blessing.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** 彩虹之星：使用后获得彩虹祝福（RainbowValue.bless），首次祝福消耗一颗。 */
public class RainbowStarItem extends Item {
    public RainbowStarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            // The client answers success without calling bless, so the use animation plays while
            // the server decides whether a star is spent.
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // 已受祝福：什么都不做，星星保留。
        if (!RainbowValue.bless(player)) {
            return InteractionResultHolder.fail(stack);
        }
        // Shrinking the held stack removes exactly one star, even from a larger stack.
        stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, false);
    }
}
