/*
 * Cancels vanilla arrow rendering before it draws anything when the arrow's entity id carries the
 * rainbow flag synced into HomingArrowClientTargets. It also cancels it when the owner is a player
 * using or holding a rainbow bow. The owner check looks at the player's current items, so while
 * such a bow is used or held, all of that player's arrows are hidden, including ones shot earlier.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.HomingArrowClientTargets;
import com.jalbero.superenchantment.ModEnchantments;
import com.jalbero.superenchantment.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 彩虹箭不渲染箭体本身：由同步的彩虹标记（{@link HomingArrowClientTargets#isRainbow}）
 * 或射手手持彩虹弓判定。
 */
@Mixin(ArrowRenderer.class)
public abstract class ArrowRendererMixin {
    @Inject(method = "render(Lnet/minecraft/world/entity/projectile/AbstractArrow;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"), cancellable = true)
    private void superenchantment$hideRainbowArrow(
        AbstractArrow arrow, float yaw, float partialTick,
        PoseStack poseStack, MultiBufferSource buffers,
        int packedLight, CallbackInfo ci
    ) {
        // The synced flag is checked first, so the owner's items are inspected only for arrows not
        // already marked rainbow.
        if (HomingArrowClientTargets.isRainbow(arrow.getId())
                || superenchantment$isRainbowShooter(arrow)) {
            ci.cancel();
        }
    }

    /**
     * 射手为玩家且正在使用或手持彩虹弓时视为彩虹箭。
     */
    private static boolean superenchantment$isRainbowShooter(AbstractArrow arrow) {
        // An owner that is not a player, or is null, never counts.
        if (arrow.getOwner() instanceof Player shooter) {
            // 检查正在使用的物品与双手。
            return superenchantment$isRainbowBowStack(shooter.getUseItem())
                    || superenchantment$isRainbowBowStack(shooter.getMainHandItem())
                    || superenchantment$isRainbowBowStack(shooter.getOffhandItem());
        }
        return false;
    }

    /**
     * 该物品是否为模组彩虹弓，或带彩虹桥附魔的 {@link BowItem}。
     */
    private static boolean superenchantment$isRainbowBowStack(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.is(ModItems.RAINBOW_BOW.get())) {
            return true;
        }
        // Besides the mod's own bow, any BowItem with a RAINBOW_BRIDGE level above 0 counts; other
        // items with that enchantment do not.
        return stack.getItem() instanceof BowItem
                && ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) > 0;
    }
}
