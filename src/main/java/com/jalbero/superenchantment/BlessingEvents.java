/*
 * Keeps an absorption shield on server players who wear blessed armour. On each tick a per-player
 * countdown in TIMERS goes down by one, and between refreshes the absorption effect's duration is
 * topped up. When the countdown reaches zero, the shield target is recomputed from the four armour
 * slots and restored if current absorption is lower. Taking off every blessed piece drops the
 * timer and the effect, and logging out drops the timer.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 祝福效果：定时刷新护盾。
 * <p>
 * 护盾用原版吸收效果（{@link MobEffects#ABSORPTION}）承载，
 * 每个刷新周期若当前吸收值低于目标值则补满到目标值。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class BlessingEvents {

	private BlessingEvents() {
	}

	/**
	 * 每个玩家距下次刷新剩余的 tick 数（断线时清除）
	 */
	private static final Map<UUID, Integer> TIMERS = new HashMap<>();
	/**
	 * Only these four armour slots count; blessed items held in the hands are ignored.
	 */
	private static final EquipmentSlot[] ARMOR_SLOTS = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
	};

	/**
	 * 吸收效果持续 ticks；低于此值时会被续满。
	 */
	private static final int EFFECT_DURATION = 12000;

	/**
	 * 护盾目标值 = 4 个护甲部位的祝福护盾点数之和。
	 */
	private static float wantedShield(Player player) {
		// Example: a level 1 helmet (2 points) and a level 3 chestplate (8 points) give 10; a
		// level 5 piece counts as level 3.
		float total = 0.0F;
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			ItemStack stack = player.getItemBySlot(slot);
			if (stack.isEmpty()) {
				continue;
			}
			int lv = ModEnchantments.level(stack, ModEnchantments.BLESSING);
			total += BlessingEnchantment.shieldPointsForLevel(lv);
		}
		return total;
	}

	/**
	 * 带祝福的护甲件数。
	 */
	private static int blessingPieces(Player player) {
		int n = 0;
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			ItemStack stack = player.getItemBySlot(slot);
			if (!stack.isEmpty() && ModEnchantments.level(stack, ModEnchantments.BLESSING) > 0) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 重新施加吸收效果，并把吸收值设为指定护盾量。
	 */
	private static void applyShield(ServerPlayer player, float amount) {
		// Removing the effect first makes the new instance and absorption amount replace the old
		// ones instead of merging with them. Each amplifier step allows 4 more points of
		// absorption, so the amplifier is raised until the whole shield fits.
		player.removeEffect(MobEffects.ABSORPTION);
		// Example: amount 10 gives ceil(2.5) - 1 = 2, an amplifier that allows 12 points; amount 0
		// gives max(0, -1) = 0.
		int amp = Math.max(0, (int) Math.ceil(amount / 4.0F) - 1);
		// The arguments mean not ambient, no particles, icon shown.
		player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, EFFECT_DURATION, amp, false, false, true));
		// Setting the amount after addEffect leaves the shield at exactly amount, for example 10
		// under an amplifier whose cap is 12.
		player.setAbsorptionAmount(amount);
	}

	/**
	 * 续满吸收效果的持续时间，保留当前吸收值与等级。
	 */
	private static void keepEffect(ServerPlayer player) {
		MobEffectInstance inst = player.getEffect(MobEffects.ABSORPTION);
		// Never creates a shield when the effect is missing. It also skips an effect that already
		// lasts at least EFFECT_DURATION, including a longer one from another source.
		if (inst == null || inst.getDuration() >= EFFECT_DURATION) {
			return;
		}
		// The amount and amplifier are read before removal because removing the effect lowers
		// absorption; both are restored after the effect is re-added.
		float saved = player.getAbsorptionAmount();
		int amp = inst.getAmplifier();
		player.removeEffect(MobEffects.ABSORPTION);
		player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, EFFECT_DURATION, amp, false, false, true));
		player.setAbsorptionAmount(saved);
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		UUID id = player.getUUID();
		// Taking off the last blessed piece removes the absorption effect once, on that tick, and
		// resets the timer; absorption gained later from other sources is left alone.
		if (blessingPieces(player) <= 0) {
			// 卸下祝福护甲时移除吸收效果
			if (TIMERS.remove(id) != null && player.hasEffect(MobEffects.ABSORPTION)) {
				player.removeEffect(MobEffects.ABSORPTION);
			}
			return;
		}
		// A player with no entry starts at CYCLE_TICKS. The first tick stores 199, and the refresh
		// runs on the 200th tick of wearing blessed armour, when 1 - 1 gives 0.
		int timer = TIMERS.getOrDefault(id, BlessingEnchantment.CYCLE_TICKS) - 1;
		if (timer > 0) {
			TIMERS.put(id, timer);
			keepEffect(player);
			return;
		}
		// The countdown restarts before the shield check, so a refresh that finds enough
		// absorption still waits a full cycle.
		TIMERS.put(id, BlessingEnchantment.CYCLE_TICKS);

		float want = wantedShield(player);
		float have = player.getAbsorptionAmount();
		// Absorption at or above the target is kept only while the effect exists. Example: want
		// 10, have 14 with the effect present means the shield is just extended, not lowered.
		if (have >= want && player.hasEffect(MobEffects.ABSORPTION)) {
			keepEffect(player);
			return;
		}
		// Reached only when the shield is below target or the effect is gone, so the particles and
		// sound mark an actual refill.
		applyShield(player, want);
		if (player.level() instanceof ServerLevel level) {
			level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
					player.getX(), player.getY() + 1.2, player.getZ(),
					12, 0.4, 0.5, 0.4, 0.02);
			level.playSound(null, player.getX(), player.getY(), player.getZ(),
					SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6F, 1.6F);
		}
	}

	/**
	 * 清除断线玩家的计时条目。
	 */
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Without this, the map would keep entries for departed players; a returning player starts
		// again at a full cycle.
		TIMERS.remove(event.getEntity().getUUID());
	}

}
