/*
 * Changes the anvil menu in two places. After the menu is built, slot 0 is swapped for a
 * SingleItemSlot on the same container, index and position, and the menu records whether its block
 * is the activated anvil. After each createResult, that flag lowers the cost to 80 percent,
 * rounded up and at least 1. For example, a cost of 7 becomes ceil(5.6) = 6, a cost of 1 stays 1,
 * and a cost of 0 is left alone.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.ModBlocks;
import com.jalbero.superenchantment.SingleItemSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {
    @Shadow
    private DataSlot cost;

    @Unique
    private boolean superenchantment$activatedAnvil;

    @Inject(
            method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",
            at = @At("TAIL")
    )
    private void superenchantment$init(int containerId, Inventory inventory, ContainerLevelAccess access, CallbackInfo ci) {
        AnvilMenu self = (AnvilMenu) (Object) this;

        if (!self.slots.isEmpty()) {
            Slot oldSlot = self.slots.get(0);
            if (!(oldSlot instanceof SingleItemSlot)) {
                Slot replacement = new SingleItemSlot(
                        oldSlot.container,
                        oldSlot.getContainerSlot(),
                        oldSlot.x,
                        oldSlot.y
                );
                // Set by hand because the slot goes into the list directly rather than through
                // addSlot, which normally assigns the index.
                replacement.index = 0;
                self.slots.set(0, replacement);
            }
        }

        // When the access has no level and position, evaluate is empty and the flag ends up false.
        this.superenchantment$activatedAnvil = access.evaluate((level, pos) -> level.getBlockState(pos).is(ModBlocks.ACTIVATED_ANVIL.get()))
                .orElse(false);
    }

    @Inject(
            method = "createResult",
            at = @At("RETURN")
    )
    private void superenchantment$discountOnActivatedAnvil(CallbackInfo ci) {
        if (!this.superenchantment$activatedAnvil) {
            return;
        }

        int currentCost = this.cost.get();
        if (currentCost > 0) {
            this.cost.set(Math.max(1, (int) Math.ceil(currentCost * 0.8D)));
        }
    }
}
