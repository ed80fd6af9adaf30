/*
 * Marks arrows fired from a bow with the light-arrow enchantment, and on impact opens a light zone
 * that damages undead. onArrowLoose leaves a pending level in the shooter's persistent data, and
 * onEntityJoinLevel copies it onto the new arrow. onProjectileImpact then consumes the arrow's tag
 * and adds a zone to ZONES. onServerTick ages each zone for 100 ticks, drawing particles and
 * pulsing damage every 10 ticks.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class LightArrowEvents {
    /**
     * These keys carry the level from the bow release to the arrow entity spawned afterwards.
     */
    private static final String TAG_PENDING = "SuperEnchantmentLightArrowPending";
    private static final String TAG_PENDING_LEVEL = "SuperEnchantmentLightArrowPendingLevel";
    /**
     * Zones are appended, so index 0 is always the oldest.
     */
    private static final List<Zone> ZONES = new ArrayList<>();
    /**
     * At 24 zones the oldest is dropped to make room.
     */
    private static final int MAX_ZONES = 24;

    private LightArrowEvents() {
    }

    private static final class Zone {
        final ServerLevel level;
        final Vec3 center;
        final int enchantLevel;
        final UUID ownerUUID;
        int age = 0;
        /**
         * Counts up to DAMAGE_INTERVAL_TICKS and then resets after each pulse.
         */
        int damageTimer = 0;

        Zone(ServerLevel level, Vec3 center, int enchantLevel, UUID ownerUUID) {
            this.level = level;
            this.center = center;
            this.enchantLevel = enchantLevel;
            this.ownerUUID = ownerUUID;
        }
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        ItemStack bow = event.getBow();
        // An uncharged release sets no pending flag.
        if (bow.isEmpty() || event.getCharge() <= 0) {
            return;
        }
        int enchLevel = ModEnchantments.level(bow, ModEnchantments.LIGHT_ARROW);
        if (enchLevel <= 0) {
            return;
        }
        player.getPersistentData().putBoolean(TAG_PENDING, true);
        player.getPersistentData().putInt(TAG_PENDING_LEVEL, enchLevel);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!(arrow.getOwner() instanceof Player player)) {
            return;
        }

        CompoundTag pd = player.getPersistentData();
        // When pending, the level is at least 1. Otherwise the level falls back to the best
        // enchantment level held in either hand, which covers arrows spawned without a loose
        // event.
        boolean pending = pd.getBoolean(TAG_PENDING);
        int enchLevel;
        if (pending) {
            enchLevel = Math.max(1, pd.getInt(TAG_PENDING_LEVEL));
        } else {
            enchLevel = Math.max(
                    ModEnchantments.level(player.getMainHandItem(), ModEnchantments.LIGHT_ARROW),
                    ModEnchantments.level(player.getOffhandItem(), ModEnchantments.LIGHT_ARROW));
        }
        if (enchLevel <= 0) {
            return;
        }

        arrow.getPersistentData().putInt(LightArrowEnchantment.TAG_LIGHT_ARROW, enchLevel);
        boolean isRapidArrow = arrow.getPersistentData().getBoolean("SuperEnchantmentRapidArrow");
        // The pending flag is cleared after the first ordinary arrow. While arrows tagged
        // SuperEnchantmentRapidArrow join, it stays set, so each of them also picks up the pending
        // level.
        if (pending && !isRapidArrow) {
            pd.putBoolean(TAG_PENDING, false);
            pd.remove(TAG_PENDING_LEVEL);
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!(arrow.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        int enchLevel = arrow.getPersistentData().getInt(LightArrowEnchantment.TAG_LIGHT_ARROW);
        if (enchLevel <= 0) {
            return;
        }
        // The tag is removed so a second impact by the same arrow spawns no further zone.
        arrow.getPersistentData().remove(LightArrowEnchantment.TAG_LIGHT_ARROW);

        HitResult hit = event.getRayTraceResult();
        Vec3 at;
        // Without a usable hit location, the zone centres on the arrow itself.
        if (hit == null || hit.getLocation() == null) {
            at = arrow.position();
        } else {
            at = hit.getLocation();
        }

        // An arrow without a player owner yields a zone that deals plain magic damage.
        UUID owner = arrow.getOwner() instanceof Player p ? p.getUUID() : null;
        spawnZone(serverLevel, at, enchLevel, owner);
    }

    private static void spawnZone(ServerLevel serverLevel, Vec3 at, int enchLevel, UUID ownerUUID) {
        if (ZONES.size() >= MAX_ZONES) {
            ZONES.remove(0);
        }
        ZONES.add(new Zone(serverLevel, at, enchLevel, ownerUUID));

        double radius = LightArrowEnchantment.radiusFor(enchLevel);
        // The opening burst scales with radius, so level 1 (radius 2) sends 24 particles spread
        // over half the radius.
        serverLevel.sendParticles(ParticleTypes.END_ROD, at.x, at.y + 0.3, at.z,
                (int) (radius * 12), radius * 0.5, radius * 0.5, radius * 0.5, 0.02);
        serverLevel.playSound(null, at.x, at.y, at.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.2f, 1.3f);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // 顺带推进气丝与龙息云（DimensionTicker 只在此处被调用）
        DimensionTicker.tickAll(event.getServer());
        if (ZONES.isEmpty()) {
            return;
        }
        // Iterating backwards keeps indices valid while expired zones are removed.
        for (int i = ZONES.size() - 1; i >= 0; i--) {
            Zone z = ZONES.get(i);
            z.age++;
            // A zone acts on ages 1 through 100, and damage lands at ages 10, 20 and so on up to
            // 100, giving ten pulses.
            if (z.age > LightArrowEnchantment.ZONE_DURATION_TICKS) {
                ZONES.remove(i);
                continue;
            }
            emitSphereParticles(z);
            z.damageTimer++;
            if (z.damageTimer >= LightArrowEnchantment.DAMAGE_INTERVAL_TICKS) {
                z.damageTimer = 0;
                damageUndeadInZone(z);
            }
        }
    }

    private static void emitSphereParticles(Zone z) {
        double radius = LightArrowEnchantment.radiusFor(z.enchantLevel);
        RandomSource random = z.level.random;
        // At least 8 particles; radius 2 gives round(6.4)=6, raised to 8, and radius 4 gives 26.
        int count = Math.max(8, (int) Math.round(radius * radius * 1.6));
        for (int k = 0; k < count; k++) {
            double theta = random.nextDouble() * Math.PI * 2;
            // Uniform theta with a uniform cosine of phi spreads points evenly over directions,
            // and the cube root of a uniform value spreads them evenly through the ball's volume.
            double cosPhi = random.nextDouble() * 2 - 1;
            // The floor of 0 guards against a slightly negative value from rounding.
            double sinPhi = Math.sqrt(Math.max(0, 1 - cosPhi * cosPhi));
            double rr = radius * Math.cbrt(random.nextDouble());
            double px = z.center.x + rr * sinPhi * Math.cos(theta);
            double py = z.center.y + rr * cosPhi;
            double pz = z.center.z + rr * sinPhi * Math.sin(theta);
            z.level.sendParticles(ParticleTypes.END_ROD, px, py, pz, 1, 0, 0, 0, 0);
        }
    }

    private static void damageUndeadInZone(Zone z) {
        double radius = LightArrowEnchantment.radiusFor(z.enchantLevel);
        double radiusSq = radius * radius;
        AABB box = new AABB(
                z.center.x - radius, z.center.y - radius, z.center.z - radius,
                z.center.x + radius, z.center.y + radius, z.center.z + radius);
        // Entity IDs collected here make sure each target is hit at most once per pulse.
        Set<Integer> done = new LinkedHashSet<>();
        for (LivingEntity target : z.level.getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e.isAlive() && (e.isInvertedHealAndHarm() || (e instanceof Player p && UndeadStatus.isUndeadStage(p))))) {
            // Skips any entity already hit in this pulse.
            if (!done.add(target.getId())) {
                continue;
            }
            // The cube query is narrowed to a sphere by checking distance from the centre.
            if (target.position().distanceToSqr(z.center) > radiusSq) {
                continue;
            }

            // Clearing the hurt cooldown lets the pulse land even right after other damage.
            target.invulnerableTime = 0;
            // The owner is looked up on every pulse. An offline owner gets magic damage with no
            // attacker credit.
            ServerPlayer attacker = z.ownerUUID == null
                    ? null
                    : z.level.getServer().getPlayerList().getPlayer(z.ownerUUID);
            DamageSource source = attacker == null
                    ? z.level.damageSources().magic()
                    : z.level.damageSources().indirectMagic(attacker, attacker);
            if (attacker != null) {
                // Setting the player as last attacker gives them kill credit and player drops.
                target.setLastHurtByPlayer(attacker);
            }
            target.hurt(source, LightArrowEnchantment.damagePerTickFor(z.enchantLevel));
            // Matching the damage interval lets the next zone pulse land.
            target.invulnerableTime = LightArrowEnchantment.DAMAGE_INTERVAL_TICKS;
        }
    }
}
