package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.ModBlocks;

import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The targeted damage method is static, so the injected handler is static too.
 */
@Mixin(AnvilBlock.class)
public abstract class AnvilBlockMixin {
    /**
     * The vanilla damage lookup knows only the vanilla anvils and returns no next state for the
     * activated anvil, which is then removed. It chips like a fresh anvil instead, keeping its
     * facing.
     */
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private static void superenchantment$chipActivatedAnvil(BlockState state, CallbackInfoReturnable<BlockState> cir) {
        // Only the activated anvil is handled here; every other state falls through to the vanilla
        // lookup.
        if (state.is(ModBlocks.ACTIVATED_ANVIL.get())) {
            // withPropertiesOf copies every property the two blocks share, which is how the facing
            // survives.
            cir.setReturnValue(Blocks.CHIPPED_ANVIL.withPropertiesOf(state));
        }
    }
}
