/*
 * Applies frostbite when a server player hurts another entity while holding a frost_blade weapon
 * in the main hand. Effect duration and amplifier are derived from the enchantment level in
 * applyFrostbite.
 */
package com.jalbero.superenchantment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * 寒霜之刃：主手武器带 frost_blade 的玩家命中目标时施加冻伤；剑气命中也经由 {@link #applyFrostbite}。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class FrostBladeEvents {
    private FrostBladeEvents() {
    }

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Only damage whose source entity is a server player counts, including indirect sources
        // such as a projectile that player owns. Self-damage is skipped.
        if (target.level().isClientSide() || !(event.getSource().getEntity() instanceof ServerPlayer player) || player == target)
            return;
        int level = ModEnchantments.level(player.getMainHandItem(), ModEnchantments.FROST_BLADE);
        if (level > 0)
            applyFrostbite(target, level);
    }

    /** Level 1 gives frostbite I for 3 seconds, level 2 frostbite II for 6 seconds. */
    public static void applyFrostbite(LivingEntity target, int level) {
        // Levels above 2 clamp to 2, and zero or negatives clamp to 1. Level 2 gives 60 × 2 = 120
        // ticks at amplifier 1.
        int clamped = Math.max(1, Math.min(FrostBladeEnchantment.MAX_LEVEL, level));
        target.addEffect(new MobEffectInstance(ModMobEffects.FROSTBITE,
                FrostBladeEnchantment.DURATION_TICKS_PER_LEVEL * clamped, clamped - 1));
    }
}
