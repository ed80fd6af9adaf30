/*
 * Handles incoming damage on the game bus. When the direct attacker is an arrow whose persistent
 * data carries the rapid tag, it zeroes the target's hurt cooldown on the server. This class only
 * reads the tag.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * 速射箭命中时清除目标的受伤无敌时间，使连发的箭都能造成伤害。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class ArrowDamageFix {
	public static final String TAG_RAPID = "SuperEnchantmentRapidArrow";

	private ArrowDamageFix() {
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingIncomingDamageEvent event) {
		// getBoolean returns false for a missing key, so ordinary arrows are skipped.
		if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)
				|| !arrow.getPersistentData().getBoolean(TAG_RAPID)) {
			return;
		}
		LivingEntity target = event.getEntity();
		if (target.level().isClientSide()) {
			return;
		}
		// Clearing the cooldown stops it from blocking the next arrow in a rapid volley.
		target.invulnerableTime = 0;
	}
}
