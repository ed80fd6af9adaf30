package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the ender dash for a player wearing a chestplate with ender_dash: a short teleport in the
 * look direction that stops in front of the first block in the way.
 */
public final class EnderDashEvents {
    /**
     * Reach of the ray in blocks, measured from the eye along the view direction.
     */
    private static final double DISTANCE = 8.0D;
    /** Cooldown applied on the book item after a dash, in ticks, as the burst dash does. */
    private static final int COOLDOWN_TICKS = 60;

    private EnderDashEvents() {
    }

    /** Returns true only when the dash actually activates. */
    public static boolean dash(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level))
            return false;
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // Any ender_dash level above 0 enables the dash; the level does not change its reach.
        if (chest.isEmpty() || ModEnchantments.level(chest, ModEnchantments.ENDER_DASH) <= 0)
            return false;
        if (player.getCooldowns().isOnCooldown(ModItems.ENDER_DASH_BOOK.get()))
            return false;

        Vec3 look = player.getViewVector(1.0F);
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(look.scale(DISTANCE));
        // Only colliding blocks stop the ray; fluids and entities do not.
        BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Half a block short of a hit block, so the player does not end up inside it.
        Vec3 eye = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation().subtract(look.scale(0.5D));
        // Shifts from eye height back down to the feet: with eyes 1.62 above the feet, an eye
        // point at y 70 puts the feet at y 68.38.
        Vec3 target = new Vec3(eye.x, eye.y - (from.y - player.getY()), eye.z);

        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 24, 0.3D, 0.6D, 0.3D, 0.1D);
        player.teleportTo(target.x, target.y, target.z);
        level.sendParticles(ParticleTypes.PORTAL, target.x, target.y + 1.0D, target.z, 24, 0.3D, 0.6D, 0.3D, 0.1D);
        level.playSound(null, target.x, target.y, target.z, SoundEvents.ENDERMAN_TELEPORT,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
        // Fall distance is reset so a dash that ends in mid-air does not count the fall from
        // before it.
        player.resetFallDistance();
        // The cooldown sits on the book item, so the isOnCooldown check above blocks the next dash
        // until it ends.
        player.getCooldowns().addCooldown(ModItems.ENDER_DASH_BOOK.get(), COOLDOWN_TICKS);
        return true;
    }
}
