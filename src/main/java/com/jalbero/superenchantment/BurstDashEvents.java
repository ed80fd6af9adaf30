/*
 * Performs a one-shot dash for a server player whose chest item carries burst_dash, and returns
 * whether it fired. The cooldown on the burst dash book item is the anti-spam gate: it is checked
 * first and is only set after a successful dash. The burst effects are spawned at a point behind
 * the player, and then the player's velocity is changed.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the burst dash for a player wearing a chestplate with burst_dash: a burst effect behind the
 * player and a horizontal push in the look direction.
 */
public final class BurstDashEvents {
    private BurstDashEvents() {
    }

    private static boolean hasEnchantment(ServerPlayer player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return !chest.isEmpty() && ModEnchantments.level(chest, ModEnchantments.BURST_DASH) > 0;
    }

    /** Returns true only when the dash actually activates. */
    public static boolean dash(ServerPlayer player) {
        // A client-side level or a missing chestplate enchantment returns false with no effects
        // and no cooldown.
        if (!(player.level() instanceof ServerLevel level) || !hasEnchantment(player))
            return false;
        if (player.getCooldowns().isOnCooldown(ModItems.BURST_DASH_BOOK.get()))
            return false;

        Vec3 look = player.getViewVector(1.0F);
        // Only the horizontal look components offset the burst, so facing +X with look (1, 0, 0)
        // places it at x - 1.2 and y + 1.0.
        Vec3 behind = new Vec3(player.getX() - look.x * BurstDashEnchantment.EXPLOSION_BEHIND,
                player.getY() + BurstDashEnchantment.EXPLOSION_HEIGHT,
                player.getZ() - look.z * BurstDashEnchantment.EXPLOSION_BEHIND);
        level.sendParticles(ParticleTypes.EXPLOSION, behind.x, behind.y, behind.z, 2, 0.2D, 0.2D, 0.2D, 0.0D);
        level.sendParticles(ParticleTypes.CLOUD, behind.x, behind.y, behind.z, 18, 0.30D, 0.20D, 0.30D, 0.08D);
        level.sendParticles(ParticleTypes.POOF, behind.x, behind.y, behind.z, 10, 0.25D, 0.20D, 0.25D, 0.05D);
        level.playSound(null, behind.x, behind.y, behind.z, SoundEvents.GENERIC_EXPLODE,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.7F, 1.6F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FIREWORK_ROCKET_LAUNCH,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.2F);

        Vec3 motion = player.getDeltaMovement();
        // Vertical speed is replaced by DASH_UP rather than added, which cancels falling or
        // jumping momentum. Because the look vector includes pitch, looking straight down gives
        // almost no push.
        player.setDeltaMovement(motion.x + look.x * BurstDashEnchantment.DASH_VELOCITY,
                BurstDashEnchantment.DASH_UP,
                motion.z + look.z * BurstDashEnchantment.DASH_VELOCITY);
        // Marks the player so the server sends the new velocity to the client.
        player.hurtMarked = true;
        player.resetFallDistance();
        player.getCooldowns().addCooldown(ModItems.BURST_DASH_BOOK.get(), BurstDashEnchantment.COOLDOWN_TICKS);
        return true;
    }
}
