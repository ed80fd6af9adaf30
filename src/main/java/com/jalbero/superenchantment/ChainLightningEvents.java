package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Chain Lightning: a charged main-hand hit with an enchanted weapon strikes the target with
 * lightning and then jumps to up to {@value #MAX_CHAINS} nearby enemies or players. Damage falls off
 * with each jump, bolts are visual only, and a 30-tick per-player cooldown applies.
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class ChainLightningEvents {
    /** Maximum number of enemies struck after the initial target. */
    public static final int MAX_CHAINS = 3;
    public static final double CHAIN_RANGE = 6.0D;
    /** Damage by chain index (0 = initial target, 1.. = successive jumps), visual bolts, no fire/block damage. */
    public static final float[] DAMAGE = {4.0F, 3.0F, 2.0F, 1.0F};
    /** Per-player cooldown to prevent mashing clicks. */
    public static final int COOLDOWN_TICKS = 30;
    /** Threshold fraction of full attack charge required to seed the lightning. */
    public static final float FULL_CHARGE = 0.9F;

    /**
     * Game time at which each player may chain again; entries are removed only by clearCooldown.
     */
    private static final Map<UUID, Long> NEXT_READY = new HashMap<>();
    /**
     * Attack charge each player had as their latest melee attack began; the game resets the charge
     * before the hit lands, so the damage event can no longer read it from the player.
     */
    private static final Map<UUID, Float> ATTACK_CHARGE = new HashMap<>();

    private ChainLightningEvents() {
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        ATTACK_CHARGE.put(event.getEntity().getUUID(), event.getEntity().getAttackStrengthScale(0.5F));
    }

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide())
            return;
        // Requires a source entity that is a server player other than the target.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || player == target)
            return;
        if (target.isAlliedTo(player))
            return;
        ItemStack weapon = player.getMainHandItem();
        int level = ModEnchantments.level(weapon, ModEnchantments.CHAIN_LIGHTNING);
        if (level <= 0)
            return;
        // The scale must exceed 0.9 strictly; a hit at exactly 90% charge does not trigger. Each
        // attack's charge is read once.
        Float charge = ATTACK_CHARGE.remove(player.getUUID());
        if (charge == null || charge <= FULL_CHARGE)
            return;

        if (!(target.level() instanceof ServerLevel serverLevel))
            return;
        chainFromSword(serverLevel, player, target);
    }

    /** Explicitly triggerable chain lightning seeded by the swung weapon enchantment. */
    public static void chainFromSword(ServerLevel serverLevel, ServerPlayer player, LivingEntity target) {
        long now = serverLevel.getGameTime();
        Long ready = NEXT_READY.get(player.getUUID());
        if (ready != null && now < ready)
            return;
        // Set before any strike, so damage events raised by strike re-enter onHurt but stop at the
        // ready check at the latest instead of chaining again.
        NEXT_READY.put(player.getUUID(), now + COOLDOWN_TICKS);

        Set<UUID> hit = new HashSet<>();
        // The initial target is marked first so jumps never return to it.
        hit.add(target.getUUID());
        // Clear vanilla invulnerability so the chain is not swallowed the same tick as the sword hit.
        target.invulnerableTime = 0;
        strike(serverLevel, player, target, DAMAGE[0]);
        serverLevel.playSound(null, target.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.6F, 1.2F);

        LivingEntity current = target;
        // Starts at 1 because DAMAGE[0] went to the initial target; with MAX_CHAINS 3 the jumps
        // deal 3, 2, then 1.
        for (int i = 1; i <= MAX_CHAINS; i++) {
            // Searches around the latest victim, so each jump reaches up to 6 blocks past the
            // previous one.
            LivingEntity next = findNearestEnemy(serverLevel, current, player, hit);
            if (next == null)
                break;
            hit.add(next.getUUID());
            drawArc(serverLevel, current, next);
            strike(serverLevel, player, next, DAMAGE[i]);
            current = next;
        }
    }

    /** nearest unstruck hostile mob/player in range that isn't allied, the attacker, or the source. */
    private static LivingEntity findNearestEnemy(ServerLevel level, LivingEntity from, ServerPlayer attacker, Set<UUID> alreadyHit) {
        // Vertical reach is 60% of horizontal: 3.6 blocks up and down versus 6 sideways, measured
        // from the box edges.
        AABB box = from.getBoundingBox().inflate(CHAIN_RANGE, CHAIN_RANGE * 0.6D, CHAIN_RANGE);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != attacker && e != from && e.isAlive() && !alreadyHit.contains(e.getUUID())
                        && !e.isAlliedTo(attacker)
                        && (e instanceof Enemy || (e instanceof Player)))) {
            // Squared distance still orders candidates correctly without a square root.
            double distance = from.distanceToSqr(candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    /** visual lightning bolt followed by configured magic damage, without setting blocks on fire. */
    private static void strike(ServerLevel level, ServerPlayer player, LivingEntity victim, float damage) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(victim.getX(), victim.getY(), victim.getZ());
            // Visual-only bolts deal no damage and light no fires; damage comes from the hurt call
            // below.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        // Clear vanilla invulnerability so this damage actually lands even on rapid re-hits.
        victim.invulnerableTime = 0;
        // Credit the player for the damage.
        victim.setLastHurtByPlayer(player);
        // The player is both the direct and the causing entity, so the hit is credited to them.
        victim.hurt(level.damageSources().indirectMagic(player, player), damage);
        level.playSound(null, victim.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 0.9F, 1.1F);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5D,
                victim.getZ(), 18, 0.35D, 0.45D, 0.35D, 0.15D);
    }

    /** electric spark particles along the previous target → new target connecting arc. */
    private static void drawArc(ServerLevel level, LivingEntity from, LivingEntity to) {
        Vec3 start = from.getEyePosition();
        Vec3 end = to.getEyePosition();
        int steps = 14;
        for (int i = 0; i <= steps; i++) {
            // Steps 0 to 14 inclusive give 15 points, covering both eye positions at the ends.
            Vec3 position = start.lerp(end, i / (double) steps);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, position.x, position.y, position.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /** Clear a player's chain lightning cooldown. */
    public static void clearCooldown(UUID uuid) {
        NEXT_READY.remove(uuid);
    }

    private static boolean isHostileMob(LivingEntity entity) {
        return entity instanceof Mob mob && mob instanceof Enemy;
    }
}
