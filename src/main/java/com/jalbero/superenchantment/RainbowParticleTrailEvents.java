package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Renders the rainbow trail for arrows flagged with a rainbow trail. */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowParticleTrailEvents {

    /**
     * Particle spacing: tiny 0.1-block steps, capped at 32 per tick, so normal in-flight
     * travel stays dense enough that the trail reads as a solid line.
     */
    private static final int MAX_STEPS = 32;
    /**
     * At 0.1-block spacing the 32-step cap binds above 3.2 blocks per tick; faster arrows get
     * sparser trails.
     */
    private static final double STEP_DISTANCE = 0.1D;

    /** Travelled distance along the rainbow (persistent data), so the hue cycles continuously. */
    private static final String TAG_DISTANCE = "SuperEnchantmentRainbowTrailDist";

    /** Switch for the arrow trail particles; when {@code false} the arrow emits no particles. */
    private static final boolean PARTICLES_ENABLED = true;

    private RainbowParticleTrailEvents() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!PARTICLES_ENABLED || !(event.getEntity() instanceof AbstractArrow arrow) || arrow.level().isClientSide()) {
            return;
        }
        if (!(arrow.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Only arrows marked through the HomingArrowAccess mixin get a trail.
        if (!(arrow instanceof HomingArrowAccess ha) || !ha.superenchantment$isRainbowTrail()) {
            return;
        }

        // xo/yo/zo hold last tick's position, so this segment is exactly this tick's movement.
        double oldX = arrow.xo;
        double oldY = arrow.yo;
        double oldZ = arrow.zo;
        double newX = arrow.getX();
        double newY = arrow.getY();
        double newZ = arrow.getZ();
        double dist = Math.sqrt((newX - oldX) * (newX - oldX)
                + (newY - oldY) * (newY - oldY)
                + (newZ - oldZ) * (newZ - oldZ));
        // At least one particle even when the arrow is still (dist 0), at the new position.
        int steps = Mth.clamp((int) Math.ceil(dist / STEP_DISTANCE), 1, MAX_STEPS);

        // Accumulating travelled distance keeps the rainbow continuous along the full path.
        CompoundTag pd = arrow.getPersistentData();
        // Missing tag reads as 0, so a new arrow starts its hue at distance 0.
        double base = pd.getDouble(TAG_DISTANCE);

        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            double x = oldX + (newX - oldX) * t;
            double y = oldY + (newY - oldY) * t;
            double z = oldZ + (newZ - oldZ) * t;
            double distance = base + dist * t;
            float hue = RainbowTrail.hueAt(distance);
            int rgb = Mth.hsvToRgb(hue, 0.95F, 1.0F);
            float scale = 0.18F + 0.04F * (arrow.getId() % 3);
            // of() leaves lifetime at the default -1, unlike the meteor's short-lived particles.
            sendParticle(serverLevel, RainbowGlowParticleOptions.of(rgb, scale), x, y, z);
            // occasional larger glowing puff for weight.
            if (i % 3 == 0) {
                sendParticle(serverLevel, RainbowGlowParticleOptions.of(rgb, 0.42F), x, y, z);
            }
        }

        // Stores the total after this segment so the next tick continues the hue where this one
        // ended.
        pd.putDouble(TAG_DISTANCE, base + dist);
    }

    private static void sendParticle(ServerLevel level, ParticleOptions options, double x, double y, double z) {
        for (ServerPlayer player : level.players()) {
            level.sendParticles(player, options, true, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}
