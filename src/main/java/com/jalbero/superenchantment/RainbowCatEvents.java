/*
 * Handles a server-side right-click on a plain cat with the bridge or fur in hand by running
 * RainbowFurItem.tryBless. It then cancels the interaction with SUCCESS, so the cat's own
 * interaction does not also run.
 */
package com.jalbero.superenchantment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 用彩虹桥/彩虹桥粉右键普通猫，把它变成彩虹尾猫（见 RainbowFurItem.tryBless）。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowCatEvents {
	private RainbowCatEvents() {}

	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		// 只在服务端处理
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		if (!(event.getTarget() instanceof Cat originalCat)) return;

		// 已经是彩虹尾猫则跳过
		if (originalCat instanceof RainbowTailCatEntity) return;

		InteractionHand hand = event.getHand();
		ItemStack stack = player.getItemInHand(hand);
		boolean isBridge = stack.is(ModItems.RAINBOW_BRIDGE.get());
		boolean isFur = stack.is(ModItems.RAINBOW_FUR.get());
		if (!isBridge && !isFur) return;

		// 执行成功：取消原交互并返回 SUCCESS
		RainbowFurItem.tryBless(player, hand, originalCat);
		// The event is cancelled whenever tryBless is called, whatever tryBless did.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
	}
}
