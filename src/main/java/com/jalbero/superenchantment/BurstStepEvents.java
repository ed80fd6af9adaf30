/*
 * Turns a jump into a burst at the player's feet. The jump handler records where a qualifying
 * player jumped, and the next post-tick handler takes that position and detonates there. All state
 * lives in static maps keyed by player, held weakly so the entries do not keep player objects
 * alive. Detonation raises a static flag around the explosion call so the detonate handler empties
 * that one blast's entity list, leaving only the visual and the launch. Each burst starts a short
 * cooldown that the tick handler counts down and both handlers check.
 */
package com.jalbero.superenchantment;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Detonates a harmless explosion at the player's feet after a jump and launches the player upward.
 * Jumps while wall climbing with Sticky Soles are ignored.
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class BurstStepEvents {
    private static final Map<ServerPlayer, Vec3> PENDING = new WeakHashMap<>();
    private static final Map<ServerPlayer, Integer> COUNTDOWN = new WeakHashMap<>();
    private static final Map<ServerPlayer, Integer> COOLDOWN = new WeakHashMap<>();
    private static final String TAG_WAS_ON_GROUND = "SuperEnchantmentWasOnGround";
    /**
     * Written by onLivingJump and removed on the player's next post-tick, so each jump is acted on
     * once.
     */
    private static final Map<ServerPlayer, Vec3> JUMP_ORIGIN = new WeakHashMap<>();

    private BurstStepEvents() {
    }

    private static boolean hasEnchantment(ServerPlayer player) {
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        return !boots.isEmpty() && ModEnchantments.level(boots, ModEnchantments.BURST_STEP) > 0;
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        // Ignore jumps during the post-burst cooldown to prevent rapid mid-air spam.
        if (COOLDOWN.getOrDefault(player, 0) > 0 || !hasEnchantment(player))
            return;
        // Do not treat wall climbing with Sticky Soles as a real jump.
        if (isWallClimbing(player))
            return;
        JUMP_ORIGIN.put(player, new Vec3(player.getX(), player.getY(), player.getZ()));
    }

    /** True when Sticky Soles boots are moving the player up along a wall. */
    private static boolean isWallClimbing(ServerPlayer player) {
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty() || ModEnchantments.level(boots, ModEnchantments.STICKY_SOLES) <= 0)
            return false;
        // Counts as climbing only while the player is pressed against a wall and moving upward, so
        // a Sticky Soles jump on flat ground still bursts.
        return player.horizontalCollision && player.getDeltaMovement().y > 0.0D;
    }

    /**
     * True only inside detonate's explode call; the finally block resets it even if the explosion
     * throws.
     */
    private static boolean cancellingNextExplosionDamage = false;

    /** Prevent burst steps from damaging or knocking back nearby entities. The visual and launch remain. */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (cancellingNextExplosionDamage)
            event.getAffectedEntities().clear();
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
            return;
        Integer cooldown = COOLDOWN.get(player);
        if (cooldown != null && cooldown > 0) {
            COOLDOWN.put(player, cooldown - 1);
        }
        // A countdown of 1 reaches 0 on this tick and fires at its stored origin; larger values
        // are stored back one lower.
        Integer count = COUNTDOWN.get(player);
        if (count != null) {
            int left = count - 1;
            if (left <= 0) {
                COUNTDOWN.remove(player);
                Vec3 origin = PENDING.remove(player);
                if (origin != null)
                    detonate(level, player, origin);
            } else {
                COUNTDOWN.put(player, left);
            }
        }
        player.getPersistentData().putBoolean(TAG_WAS_ON_GROUND, player.onGround());
        Vec3 origin = JUMP_ORIGIN.remove(player);
        if (origin == null)
            return;
        // Boots are checked again because they may have been removed between the jump and this
        // tick.
        if (!hasEnchantment(player))
            return;
        // Suppress another cast while cooldown is active.
        if (COOLDOWN.getOrDefault(player, 0) > 0)
            return;
        detonate(level, player, origin);
    }

    private static void detonate(ServerLevel level, ServerPlayer player, Vec3 origin) {
        cancellingNextExplosionDamage = true;
        try {
            // Null source, no fire and interaction NONE, so blocks are left intact at power 0.5.
            level.explode(null, origin.x, origin.y, origin.z, BurstStepEnchantment.EXPLOSION_POWER, false,
                    Level.ExplosionInteraction.NONE);
        } finally {
            cancellingNextExplosionDamage = false;
        }
        Vec3 motion = player.getDeltaMovement();
        // Horizontal motion is kept and vertical speed is set to 0.58, which replaces the normal
        // jump velocity.
        player.setDeltaMovement(motion.x, BurstStepEnchantment.LAUNCH_VELOCITY, motion.z);
        player.hurtMarked = true;
        player.resetFallDistance();
        // Starts the 10-tick cooldown that onPlayerTick lowers by one each tick.
        COOLDOWN.put(player, BurstStepEnchantment.COOLDOWN_TICKS);
    }
}
