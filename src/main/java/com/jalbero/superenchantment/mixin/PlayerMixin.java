/*
 * Holds two independent Player hooks. The causeFoodExhaustion hook rescales its argument at HEAD
 * for server players. The getProjectile hook replaces the returned stack at RETURN for bows that
 * carry RAINBOW_BRIDGE. Both return the vanilla value when their checks fail.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.ModEnchantments;
import com.jalbero.superenchantment.UndeadStatus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link Player} 上两个独立效果：
 * <ol>
 *   <li><b>亡灵狩猎</b>：对服务端玩家，{@link Player#causeFoodExhaustion(float)} 的 {@code exhaustion} 参数乘以
 *       {@link UndeadStatus#hungerMultiplier(Player)}。客户端玩家跳过。</li>
 *   <li><b>彩虹跨桥</b>：{@link Player#getProjectile(ItemStack)} 返回后，对带有该魔咒的弓返回一支新的箭，
 *       不从背包里取箭。</li>
 * </ol>
 */
@Mixin(Player.class)
public abstract class PlayerMixin {
    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
    private float superenchantment$scaleFoodExhaustion(float amount) {
        // The double cast turns the mixin's this into the Player it is applied to at runtime.
        Player self = (Player) (Object) this;
        // Players that are not ServerPlayer instances get the vanilla amount back unchanged.
        if (!(self instanceof ServerPlayer)) {
            return amount;
        }
        return amount * UndeadStatus.hungerMultiplier(self);
    }

    @Inject(method = "getProjectile", at = @At("RETURN"), cancellable = true)
    private void superenchantment$rainbowBowNoAmmo(ItemStack weapon, CallbackInfoReturnable<ItemStack> cir) {
        // Empty stacks and any item that is not a BowItem keep whatever vanilla found.
        if (weapon.isEmpty() || !(weapon.getItem() instanceof BowItem)) {
            return;
        }
        // A level of 0 or below means the bow lacks the enchantment, so vanilla's result stands.
        if (ModEnchantments.level(weapon, ModEnchantments.RAINBOW_BRIDGE) <= 0) {
            return;
        }
        // 无论 vanilla 是否找到了箭，都换成一支新的箭，背包里的箭不被消耗。
        cir.setReturnValue(new ItemStack(Items.ARROW));
    }
}
