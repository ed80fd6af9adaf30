/*
 * Creates a plain vanilla arrow entity that carries the ender tag EnderArrowEvents looks for, so
 * its impact teleports the shooter. The arrow cannot be picked up, and each shot always uses up
 * one item.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** 末影箭：命中后会将射出它的玩家传送到箭的位置。 */
public class EnderArrowItem extends ArrowItem {
    public static final String TAG_ENDER_ARROW = "SuperEnchantmentEnderArrow";

    public EnderArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack weapon) {
        // The ammo and weapon stacks are not applied to the arrow. It starts 0.1 below the
        // shooter's eye height and records the shooter as owner, which is how the teleport finds
        // its player.
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setPos(shooter.getX(), shooter.getEyeY() - 0.1D, shooter.getZ());
        arrow.setOwner(shooter);
        arrow.getPersistentData().putBoolean(TAG_ENDER_ARROW, true);
        // Forbidding pickup stops a landed arrow from being collected.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        return arrow;
    }

    @Override
    public boolean isInfinite(ItemStack ammo, ItemStack bow, LivingEntity livingEntity) {
        // 末影箭不可无限使用，会消耗
        return false;
    }
}
