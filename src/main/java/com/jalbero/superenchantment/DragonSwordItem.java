/*
 * Defines a fire-resistant netherite-tier sword whose right-click fires one dragon-breath bolt
 * through DragonBreathCloud and whose swing can release ender sword qi when the stack carries the
 * sword-qi enchantment. Firing happens only on the logical server, gated by the item cooldown.
 */
package com.jalbero.superenchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;

/** 屠龙剑：下界合金等级，防火；右键发射龙息弹。 */
public class DragonSwordItem extends SwordItem
{
	public static final int ATTACK_DAMAGE = 8;
	/**
	 * The -2.4 modifier on the base attack speed of 4 gives 1.6 swings per second.
	 */
	public static final float ATTACK_SPEED = -2.4F;
	/** 龙息冷却（tick） */
	public static final int BREATH_COOLDOWN = 100;

	/**
	 * True only for a dragon sword that also carries at least one level of SUMMON.
	 */
	public static boolean hasSummon(ItemStack s) { return isDragonSword(s) && ModEnchantments.level(s, ModEnchantments.SUMMON) > 0; }

	public DragonSwordItem()
	{
		super(Tiers.NETHERITE, new Item.Properties()
				.fireResistant()
				.attributes(SwordItem.createAttributes(Tiers.NETHERITE, ATTACK_DAMAGE, ATTACK_SPEED)));
	}

	/** 是否为屠龙剑。 */
	public static boolean isDragonSword(ItemStack stack)
	{
		return !stack.isEmpty() && stack.getItem() instanceof DragonSwordItem;
	}

	/** 挥剑时若带剑气附魔则释放末影剑气。 */
	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity)
	{
		if (entity instanceof ServerPlayer player && ModEnchantments.level(stack, ModEnchantments.SWORD_QI) > 0)
		{
			SwordQiEvents.tryReleaseQi(player, stack, SwordQiElement.ENDER);
		}
		return false;
	}

	/** 右键：不在冷却中则发射龙息并进入冷却。 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand)
	{
		ItemStack stack = player.getItemInHand(hand);
		if (level instanceof ServerLevel server && player instanceof ServerPlayer sp)
		{
			if (sp.getCooldowns().isOnCooldown(this))
			{
				return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
			}
			// The cooldown is set before firing, so a second use within 100 ticks (5 seconds)
			// returns early without a bolt.
			sp.getCooldowns().addCooldown(this, BREATH_COOLDOWN);
			breath(server, sp);
			return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
		}
		// On the client, or for a player that is not a server player, nothing fires; the result
		// still reports success.
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
	}

	private static void breath(ServerLevel server, ServerPlayer player)
	{
		DragonBreathCloud.fire(server, player);
	}

	@Override
	public Component getName(ItemStack stack)
	{
		// copy() yields a mutable component so the purple style can be applied over the base name.
		return super.getName(stack).copy().withStyle(ChatFormatting.LIGHT_PURPLE);
	}
}
