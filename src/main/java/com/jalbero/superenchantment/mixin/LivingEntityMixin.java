/*
 * Overrides two LivingEntity queries, for players only. Each hook forces its answer when its
 * condition holds. Otherwise it returns without a value, and vanilla computes the result as usual.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.ModMobEffects;
import com.jalbero.superenchantment.StickySolesHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 两个特效：
 * <ol>
 *   <li><b>回声印记</b>：{@link LivingEntity#isDeadOrDying()} 头 inject，带 ECHO_MARK 效果的玩家返回 false，
 *       不会被视为死亡或濒死。</li>
 *   <li><b>粘力之足</b>：{@link LivingEntity#onClimbable()} 头 inject 放行——玩家满足 sticky_soles 攀爬条件时
 *       视为处在可攀爬方块上，沿用 vanilla 梯子路径。</li>
 * </ol>
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @Inject(method = "isDeadOrDying", at = @At("HEAD"), cancellable = true)
    private void superenchantment$echoKeepAlive(CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is unrelated to Player at
        // compile time, so a direct instanceof would not compile.
        if (((Object) this) instanceof Player player && player.hasEffect(ModMobEffects.ECHO_MARK)) {
            // Only the "alive" answer is forced. Players without the effect get vanilla's health
            // check.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void superenchantment$stickySolesClimb(CallbackInfoReturnable<Boolean> cir) {
        // The same cast applies here. When canClimb is false, vanilla still checks the block at
        // the player's feet, so real ladders keep working.
        if (((Object) this) instanceof Player player && StickySolesHelper.canClimb(player)) {
            cir.setReturnValue(true);
        }
    }
}
