/*
 * Server-side handlers that apply intimidate when a living attacker hits with an enchanted
 * main-hand item, and then drive the affected mob on each tick. onHurt checks the weapon level and
 * whether the target is allied to the attacker. applyIntimidate adds weakness, blindness and the
 * custom intimidate effect with a random amplifier of 0 or 1. onLivingTick reads that amplifier to
 * make the mob panic or freeze until the effect ends.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class IntimidateEvents {

    private IntimidateEvents() {
    }

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) {
            return;
        }

        Entity attackerEntity = event.getSource().getEntity();
        // Damage with no living attacker, and self-inflicted damage, are ignored.
        if (!(attackerEntity instanceof LivingEntity attacker) || attacker == target) {
            return;
        }

        // Only the main-hand item counts, so an intimidate weapon in the off hand does nothing.
        ItemStack weapon = attacker.getMainHandItem();
        int level = ModEnchantments.level(weapon, ModEnchantments.INTIMIDATE);
        if (level <= 0) {
            return;
        }

        if (target.isAlliedTo(attacker)) {
            return;
        }

        applyIntimidate(target, level);
    }

    /**
     * Weakness and blindness are skipped when the target cannot receive them, but the intimidate
     * effect is added directly. All three share one duration, for example 100 ticks at level 1.
     */
    public static void applyIntimidate(LivingEntity target, int level) {
        int duration = IntimidateEnchantment.durationFor(level);
        tryAddEffect(target, new MobEffectInstance(MobEffects.WEAKNESS, duration, 0));
        tryAddEffect(target, new MobEffectInstance(MobEffects.BLINDNESS, duration, 0));
        int mode = target.getRandom().nextBoolean() ? 0 : 1;
        // The amplifier selects a behaviour rather than a strength: 0 panics and 1 freezes. The
        // effect is added with ambient, particles and icon all off.
        target.addEffect(new MobEffectInstance(ModMobEffects.INTIMIDATE, duration, mode, false, false, false));
        if (target.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SQUID_INK, target.getX(),
                    target.getY() + target.getBbHeight() * 0.5, target.getZ(), 15, 0.3, 0.4, 0.3, 0.05);
            serverLevel.sendParticles(ParticleTypes.WITCH, target.getX(),
                    target.getY() + target.getBbHeight() * 0.5, target.getZ(), 8, 0.25, 0.35, 0.25, 0.02);
        }
    }

    private static void tryAddEffect(LivingEntity target, MobEffectInstance instance) {
        if (target.canBeAffected(instance)) {
            target.addEffect(instance);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!(mob.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Only mobs have navigation and targeting, so other living entities that carry the effect
        // are skipped.
        MobEffectInstance instance = mob.getEffect(ModMobEffects.INTIMIDATE);
        if (instance == null || instance.getDuration() <= 0) {
            return;
        }

        // Even amplifier panics the mob, odd amplifier freezes it
        boolean panic = (instance.getAmplifier() & 1) == 0;
        if (panic) {
            tickPanic(mob);
        } else {
            tickFreeze(mob);
        }
        // Ink particles every 10 ticks keep the state visible, because the effect's own particles
        // are hidden.
        if (mob.tickCount % 10 == 0) {
            serverLevel.sendParticles(ParticleTypes.SQUID_INK, mob.getX(),
                    mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(), 2, 0.25, 0.3, 0.25, 0.0);
        }
    }

    /**
     * Clears the mob's target on every tick. Every 12 ticks it runs at speed 1.25 toward a random
     * point up to 5 blocks away on each horizontal axis, and every 5 ticks it turns body and head
     * by up to 30 degrees either way.
     */
    private static void tickPanic(Mob mob) {
        if (mob.getTarget() != null) {
            mob.setTarget(null);
        }
        if (mob.tickCount % 12 == 0) {
            double dx = (mob.getRandom().nextDouble() - 0.5) * 10.0;
            double dz = (mob.getRandom().nextDouble() - 0.5) * 10.0;
            Vec3 dest = new Vec3(mob.getX() + dx, mob.getY(), mob.getZ() + dz);
            mob.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.25);
            mob.getLookControl().setLookAt(dest.x, dest.y, dest.z);
        }
        if (mob.tickCount % 5 == 0) {
            float delta = (mob.getRandom().nextFloat() - 0.5F) * 60.0F;
            mob.setYRot(mob.getYRot() + delta);
            mob.yBodyRot = mob.getYRot();
            mob.yHeadRot = mob.getYRot();
        }
    }

    /**
     * Stops pathing and zeroes horizontal velocity on each tick but keeps vertical speed, so a
     * frozen mob can still fall.
     */
    private static void tickFreeze(Mob mob) {
        mob.getNavigation().stop();
        Vec3 velocity = mob.getDeltaMovement();
        mob.setDeltaMovement(0.0, velocity.y, 0.0);
    }
}
