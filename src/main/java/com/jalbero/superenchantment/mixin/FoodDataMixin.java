/*
 * Three injections share one field per FoodData instance. The two tick hooks bracket the call, and
 * the addExhaustion hook reads the field in between to find which player's multiplier applies.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.UndeadStatus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 亡灵狩猎：对服务端玩家，把 {@link FoodData#addExhaustion(float)} 的消耗量乘以 {@link UndeadStatus#hungerMultiplier}。
 *
 * FoodData 没有 owner 引用，所以在 tick() 的 HEAD 记下 Player 参数、RETURN 时清掉，
 * 并在 addExhaustion 里读取该字段；只有 tick() 期间发生的消耗会被倍率化。
 */
@Mixin(FoodData.class)
public abstract class FoodDataMixin {
    @Unique
    private Player superenchantment$currentPlayer;

    @Inject(method = "tick", at = @At("HEAD"))
    private void superenchantment$capturePlayer(Player player, CallbackInfo ci) {
        this.superenchantment$currentPlayer = player;
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void superenchantment$releasePlayer(Player player, CallbackInfo ci) {
        // Without this reset, a later addExhaustion outside tick() would still be scaled by the
        // last ticked player's multiplier.
        this.superenchantment$currentPlayer = null;
    }

    @ModifyVariable(method = "addExhaustion", at = @At("HEAD"), argsOnly = true)
    private float superenchantment$scaleExhaustion(float amount) {
        // tick() 未运行时（某些路径直接 addExhaustion），让原值通过避免 null
        Player player = this.superenchantment$currentPlayer;
        // instanceof is false for null, so this one check covers both "no tick running" and
        // client-side players. Example: with a multiplier of 2, an amount of 0.1 becomes 0.2.
        if (!(player instanceof ServerPlayer)) {
            return amount;
        }
        return amount * UndeadStatus.hungerMultiplier(player);
    }
}
