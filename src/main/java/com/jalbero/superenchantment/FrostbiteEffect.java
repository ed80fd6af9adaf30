/*
 * Harmful effect that deals freeze damage at fixed intervals, with damage scaling by amplifier.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 冻伤：每隔 {@link #INTERVAL_TICKS} tick 造成一次冰冻伤害，等级越高伤害越高。
 */
public class FrostbiteEffect extends MobEffect {
    public static final int INTERVAL_TICKS = 20;

    public FrostbiteEffect() {
        super(MobEffectCategory.HARMFUL, 0x9FE7FF);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // The check uses the remaining duration, so damage lands whenever that count is a multiple
        // of 20.
        return duration % INTERVAL_TICKS == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Amplifier 0 deals 1 damage and amplifier 1 deals 2. Returning true keeps the effect
        // active.
        entity.hurt(entity.damageSources().freeze(), 1.0F + amplifier);
        return true;
    }
}
