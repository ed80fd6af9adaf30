/*
 * Applies bloodthirst on the server, based only on the helmet slot. A per-entity tick handler
 * reapplies a short hunger effect every 20 ticks while the helmet is enchanted. A death handler
 * rewards a player who kills another, non-allied entity with healing, brief strength, food and
 * particles. Both handlers use wearsBloodthirst, so changing that check changes both effects.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * 嗜血效果。
 * <p>
 * - 头盔带嗜血时持续施加饥饿效果。
 * - 击杀生物时回血、获得短暂力量并回复饥饿值。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class BloodthirstEvents {

	private BloodthirstEvents() {
	}

	/**
	 * 饥饿效果的刷新间隔（tick）
	 */
	private static final int HUNGER_REFRESH = 20;
	/**
	 * 每次施加的饥饿效果时长（tick）
	 */
	private static final int HUNGER_DURATION = 60;

	@SubscribeEvent
	public static void onLivingTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity)) {
			return;
		}
		// 只处理服务端玩家
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		// Runs once every 20 ticks. Each 60-tick effect outlasts the gap, so hunger never lapses
		// while the helmet stays on and lasts up to 60 ticks after it comes off.
		if ((player.tickCount % HUNGER_REFRESH) != 0) {
			return;
		}
		if (!wearsBloodthirst(player)) {
			return;
		}
		// Amplifier 0, not ambient, particles and icon shown; re-adding resets the remaining time
		// to 60 ticks.
		player.addEffect(new MobEffectInstance(MobEffects.HUNGER, HUNGER_DURATION, 0, false, true, true));
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		LivingEntity victim = event.getEntity();
		// Deaths are handled only on the server, where the rewards change health and food.
		if (victim.level().isClientSide()) {
			return;
		}
		// 击杀者必须是玩家
		if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
			return;
		}
		// Stops a player credited with their own death from being rewarded.
		if (victim == player) {
			return;
		}
		// 击杀队友不触发
		if (victim.isAlliedTo(player)) {
			return;
		}
		if (!wearsBloodthirst(player)) {
			return;
		}

		// Example: a player at 15 health goes to 17; healing stops at maximum health.
		player.heal(BloodthirstEnchantment.HEAL);
		player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, BloodthirstEnchantment.STRENGTH_TICKS, 0, false, true, true));
		// eat(2, 0.0F) adds 2 food points with no saturation gain.
		player.getFoodData().eat(BloodthirstEnchantment.FOOD, 0.0F);

		if (player.level() instanceof ServerLevel serverLevel) {
			// Hearts appear near head height and damage indicators around the chest.
			serverLevel.sendParticles(ParticleTypes.HEART,
					player.getX(), player.getY() + player.getBbHeight() * 0.9, player.getZ(),
					3, 0.3, 0.3, 0.3, 0.02);
			serverLevel.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
					player.getX(), player.getY() + player.getBbHeight() * 0.6, player.getZ(),
					6, 0.35, 0.35, 0.35, 0.05);
		}
	}

	/**
	 * 只检查头盔槽。
	 */
	private static boolean wearsBloodthirst(ServerPlayer player) {
		// Bloodthirst items in other armour slots or in the hands do not count.
		return hasBloodthirst(player.getItemBySlot(EquipmentSlot.HEAD));
	}

	/**
	 * An empty stack returns false before any enchantment lookup.
	 */
	private static boolean hasBloodthirst(ItemStack stack) {
		return !stack.isEmpty() && ModEnchantments.level(stack, ModEnchantments.BLOODTHIRST) > 0;
	}
}
