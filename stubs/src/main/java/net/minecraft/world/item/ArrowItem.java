// Stand-in for Minecraft's ArrowItem: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    /** A plain arrow owned by the shooter, at its eyes. */
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack weapon) {
        // Pickup stays DISALLOWED even for a player, unlike Minecraft.
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setOwner(shooter);
        arrow.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        return arrow;
    }

    /** Whether shooting leaves the ammo in place: for a creative player. */
    public boolean isInfinite(ItemStack ammo, ItemStack bow, LivingEntity shooter) {
        return shooter instanceof Player player && player.getAbilities().instabuild;
    }
}
