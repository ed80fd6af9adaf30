/*
 * Sword that charges a rainbow value while right-click is held and fires rainbow qi on release.
 * use starts the hold. On the server, onUseTick runs every held tick to push back decay and, after
 * a delay, to add charge through RainbowValue. releaseUsing passes the stack to
 * RainbowQiEvents.tryFire.
 */
package com.jalbero.superenchantment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

/**
 * 虹气剑：右键按住蓄力（为虹值充能，蓄力中免伤见 RainbowSwordEvents），松开发射虹气。
 */
public class RainbowSwordItem extends SwordItem {
    public static final int ATTACK_DAMAGE = 3;
    public static final float ATTACK_SPEED = -2.4F;
    /** 可按住的最长时间（tick），实际上不会用尽。 */
    public static final int USE_DURATION = 72000;

    public RainbowSwordItem(Tier tier, Item.Properties props) {
        // The tier and the fixed ATTACK_DAMAGE and ATTACK_SPEED values build the sword's attack
        // attributes.
        super(tier, props.attributes(SwordItem.createAttributes(tier, ATTACK_DAMAGE, ATTACK_SPEED)));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    /** 右键：开始蓄力。 */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The hold starts with no check on either side. consume keeps the item in use instead of
        // passing the click on.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /**
     * Each held tick pushes decay back by CHARGE_GRACE_TICKS; after CHARGE_DELAY_TICKS the value
     * gains CHARGE_PER_SECOND / 20 a tick (only a blessed player's value moves).
     */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
        // Charging is server-only, so client-side use ticks change nothing.
        if (!(entity instanceof ServerPlayer player)) return;
        RainbowValue.setGrace(player, level.getGameTime() + RainbowSwordData.CHARGE_GRACE_TICKS);
        // USE_DURATION - timeLeft is the number of ticks held so far. If CHARGE_DELAY_TICKS were
        // 10, ticks 0 through 9 would only refresh the grace, and charge would start on tick 10.
        if (USE_DURATION - timeLeft >= RainbowSwordData.CHARGE_DELAY_TICKS) {
            // Dividing by 20 spreads the per-second charge over the 20 ticks in a second.
            RainbowValue.add(player, RainbowSwordData.CHARGE_PER_SECOND / 20F);
        }
    }

    /** 松开：发射一道虹气（冷却与虹值结算在 RainbowQiEvents.tryFire 内）。 */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof ServerPlayer player) {
            // Release fires regardless of how long the button was held, so even a very short hold
            // reaches tryFire.
            RainbowQiEvents.tryFire(player, stack);
        }
    }
}
