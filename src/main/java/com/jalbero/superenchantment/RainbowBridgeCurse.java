/*
 * Counts down a fatal curse on a player, then blows them up. start stores an absolute game-time
 * deadline in the player's persistent data. onPlayerTick reads that deadline each server tick,
 * drawing a tightening particle ring and a once-per-second countdown. At the deadline it clears
 * the tag and calls detonate. The deadline tag is the only state shared between calls, so it
 * carries across ticks without any field.
 */
package com.jalbero.superenchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 彩虹桥的「代价」：经验等级不足时使用彩虹桥，持有者身上会出现粉紫彩虹气场（粒子），
 * 5秒后在终点爆炸——你会死。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowBridgeCurse {
	private RainbowBridgeCurse() {}

	/**
	 * Holds the absolute game time at which the curse fires. A missing tag or 0 means no curse.
	 */
	public static final String TAG_CURSE_UNTIL = "SuperEnchantmentRainbowCurseUntil";

	public static final int DURATION_TICKS = 100; // 5秒
	public static final float EXPLOSION_POWER = 4.0F; // 大约等于 TNT 爆炸威力

	public static void start(ServerLevel level, ServerPlayer player) {
		CompoundTag data = player.getPersistentData();

		// A missing tag reads as 0, which is never in the future, so a player without a curse
		// starts a countdown.
		long until = data.getLong(TAG_CURSE_UNTIL);
		// Using the bridge again during a countdown neither resets nor extends it.
		if (until > level.getGameTime()) return; // 已经在倒计时了

		data.putLong(TAG_CURSE_UNTIL, level.getGameTime() + DURATION_TICKS);

		player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.not_enough_level").withStyle(ChatFormatting.RED), false);
		level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.PLAYERS, 1.0F, 0.6F);
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		CompoundTag data = player.getPersistentData();
		long until = data.getLong(TAG_CURSE_UNTIL);
		if (until <= 0L) return;

		if (!(player.level() instanceof ServerLevel level)) return;

		long now = level.getGameTime();
		if (now >= until) {
			// The tag is removed before detonating, so the death does not fire again on a later
			// tick.
			data.remove(TAG_CURSE_UNTIL);
			detonate(level, player);
			return;
		}

		// Fraction of time elapsed: 100 ticks left gives 0, and 50 left gives 0.5.
		float progress01 = 1.0F - (until - now) / (float) DURATION_TICKS; // 0→1

		// 粉紫彩虹气场（粒子）
		spawnCurseParticles(level, player, progress01);

		// 倒计时（每秒提示一次）
		long remaining = until - now;
		// Fires when the ticks remaining are a multiple of 20: 100 shows 5, 80 shows 4, and 20
		// shows 1 second, on the action bar.
		if (remaining % 20L == 0L) {
			int seconds = (int) Math.ceil(remaining / 20.0);
			player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.curse_countdown", seconds)
					.withStyle(ChatFormatting.LIGHT_PURPLE), true);
		}
	}

	private static void spawnCurseParticles(ServerLevel level, ServerPlayer player, float progress01) {
		RandomSource random = player.getRandom();

		// The ring grows denser and tighter as time runs out. At progress 0 it has 2 particles at
		// base radius 1.8; at progress 0.5 it has 7 particles at base radius 1.5.
		int count = 2 + (int) (progress01 * 10.0F);
		double baseRadius = 1.8 - (0.6 * progress01);
		double yCenter = player.getY() + player.getBbHeight() * 0.5;

		for (int i = 0; i < count; i++) {
			double angle = random.nextDouble() * Math.PI * 2.0;
			// Each particle sits at 60–100% of the base radius and within ±0.8 of the player's
			// mid-height.
			double radius = baseRadius * (0.6 + random.nextDouble() * 0.4);

			double x = player.getX() + Math.cos(angle) * radius;
			double y = yCenter + (random.nextDouble() - 0.5) * 1.6;
			double z = player.getZ() + Math.sin(angle) * radius;

			// 彩虹光粒子：色相随时间和角度变化
			float hue = (float) (((level.getGameTime() * 0.01) + (angle / (Math.PI * 2.0))) % 1.0);
			int rgb = Mth.hsvToRgb(hue, 0.95F, 1.0F);
			level.sendParticles(RainbowGlowParticleOptions.of(rgb, 0.28F + progress01 * 0.25F), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
		}

	}

	private static void detonate(ServerLevel level, ServerPlayer player) {
		double x = player.getX();
		double y = player.getY() + player.getBbHeight() * 0.5;
		double z = player.getZ();

		// 爆炸：真的会破坏方块
		level.explode(null, x, y, z, EXPLOSION_POWER, Level.ExplosionInteraction.TNT);

		player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.curse_explode").withStyle(ChatFormatting.RED), false);

		// 兜底：无论伤害抗性如何，都必死
		player.hurt(level.damageSources().explosion(player, player), 1000.0F);
		player.kill();
	}
}
