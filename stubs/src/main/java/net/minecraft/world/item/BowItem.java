// Stand-in for Minecraft's BowItem: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    /** Starts drawing the bow. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Draws even without ammo; Minecraft's bow then fails unless the player has infinite
        // materials.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /**
     * Posts ArrowLooseEvent with the ticks drawn; unless cancelled, and with ammo (Player.getProjectile) and
     * enough charge, the ammo's ArrowItem makes the arrow, which flies at 3 × power; the ammo is used up unless
     * infinite, and the bow takes 1 damage.
     */
    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player) || !(level instanceof ServerLevel server)) {
            return;
        }
        ArrowLooseEvent event = NeoForge.EVENT_BUS.post(new ArrowLooseEvent(player, bow, getUseDuration(bow, entity) - timeLeft));
        ItemStack ammo = player.getProjectile(bow);
        if (event.isCanceled() || ammo.isEmpty()) {
            return;
        }
        float power = getPowerForTime(event.getCharge());
        if (power < 0.1F) {
            return;
        }
        ArrowItem arrowItem = ammo.getItem() instanceof ArrowItem item ? item : (ArrowItem) Items.ARROW;
        AbstractArrow arrow = arrowItem.createArrow(level, ammo, player, bow);
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
        arrow.setCritArrow(power == 1.0F);
        // No shot sound or used-item stat here, unlike Minecraft.
        level.addFreshEntity(arrow);
        if (!arrowItem.isInfinite(ammo, bow, player)) {
            ammo.shrink(1);
        }
        bow.hurtAndBreak(1, server, player, item -> {
        });
    }

    /** The draw's power for the ticks drawn: rises to 1 at 20 ticks. */
    public static float getPowerForTime(int charge) {
        float seconds = charge / 20.0F;
        return Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
    }
}
