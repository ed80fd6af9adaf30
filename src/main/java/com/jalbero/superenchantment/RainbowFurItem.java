/*
 * An item that transforms cats; as an item it only adds a tooltip, while the static tryBless does
 * the transformation for RainbowCatEvents. tryBless builds a RainbowTailCatEntity from the given
 * cat and tames it to the player if it was untamed. It then swaps it into the world in place of
 * the original, plays effects, and consumes one fur if that is what the hand holds.
 */
package com.jalbero.superenchantment;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 彩虹桥粉：给猫梳毛，把它变成彩虹尾猫。
 *
 * 核心逻辑在 RainbowFurItem.tryBless 中，RainbowCatEvents 复用它。
 */
public class RainbowFurItem extends Item {
	public RainbowFurItem(Properties properties) {
		super(properties);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("item.superenchantment.rainbow_fur.desc").withStyle(ChatFormatting.GRAY));
	}

	public static void tryBless(ServerPlayer player, InteractionHand hand, Cat original) {
		if (!(player.level() instanceof ServerLevel level)) return;

		// 彩虹桥粉/彩虹桥：都可以梳猫
		RainbowTailCatEntity blessed = RainbowTailCatEntity.from(level, original);

		// 驯服逻辑：如果本来没驯服，就自动驯服到你名下
		if (!blessed.isTame()) {
			blessed.setTame(true, true);
			blessed.setOwnerUUID(player.getUUID());
			blessed.setOrderedToSit(false);
		}

		// 再删原猫
		original.discard();
		level.addFreshEntity(blessed);

		// 在彩虹尾猫出现的位置播一段粉紫色小光
		level.sendParticles(RainbowGlowParticleOptions.shortLived(0xFF77FF, 0.35F, 30),
				blessed.getX(), blessed.getY() + blessed.getBbHeight() * 0.6, blessed.getZ(),
				24, 0.35, 0.35, 0.35, 0.02);
		level.sendParticles(ParticleTypes.END_ROD,
				blessed.getX(), blessed.getY() + blessed.getBbHeight() * 0.6, blessed.getZ(),
				6, 0.25, 0.25, 0.25, 0.01);

		level.playSound(null, blessed.getX(), blessed.getY(), blessed.getZ(), SoundEvents.CAT_PURREOW, SoundSource.NEUTRAL, 0.9F, 1.3F);
		level.playSound(null, blessed.getX(), blessed.getY(), blessed.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 0.7F, 1.8F);

		// 手里是彩虹桥粉时消耗 1 个
		ItemStack used = player.getItemInHand(hand);
		// A bridge item in hand is not consumed; only fur is used up.
		if (used.is(ModItems.RAINBOW_FUR.get())) {
			used.shrink(1);
		}

		player.displayClientMessage(Component.translatable("message.superenchantment.rainbow_cat_on"), true);
	}
}
