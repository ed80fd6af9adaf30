/*
 * Replaces the display name that vanilla builds for this mod's enchantments. The HEAD hook reads
 * the holder's registry key and sends rainbow_bridge to EnchNames.rainbowName. Other keys get the
 * style from EnchNames.styleFor. On those paths it cancels vanilla by setting a return value. Any
 * path that returns without setting one lets vanilla build the name unchanged.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.EnchNames;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 给 vanilla 的 {@link Enchantment#getFullname(Holder, int)} 注入一个短路：当目标是本模组的魔咒且有配色时，
 * 直接返回一个带颜色的 Component，绕开 vanilla 的默认着色。
 */
@Mixin(Enchantment.class)
public abstract class EnchantmentMixin {
    @Inject(method = "getFullname", at = @At("HEAD"), cancellable = true)
    private static void superenchantment$customFullname(Holder<Enchantment> holder, int level, CallbackInfoReturnable<Component> cir) {
        // Holders with no registry key return an empty Optional here, so those enchantments fall
        // through to vanilla naming.
        Optional<ResourceKey<Enchantment>> keyOpt = holder.unwrapKey();
        if (keyOpt.isEmpty()) {
            return;
        }
        ResourceKey<Enchantment> key = keyOpt.get();
        // Only the superenchantment namespace is handled, so vanilla and other mods' enchantments
        // keep their normal names.
        if (!"superenchantment".equals(key.location().getNamespace())) {
            return;
        }

        if ("rainbow_bridge".equals(key.location().getPath())) {
            // 彩虹跨桥走渐变路径；等级唯一时不显示 "Ⅰ"
            MutableComponent rainbow = EnchNames.rainbowName(holder.value().description());
            // Example: level 1 of an enchantment whose max level is 1 shows the bare name. Level
            // 2, or level 1 of a max-3 enchantment, gets a space plus the translated
            // "enchantment.level.2" or "enchantment.level.1".
            if (level != 1 || holder.value().getMaxLevel() != 1) {
                rainbow.append(CommonComponents.SPACE).append(Component.translatable("enchantment.level." + level));
            }
            cir.setReturnValue(rainbow);
            return;
        }

        Style style = EnchNames.styleFor(key);
        if (style == null) {
            // 没有配色时走 vanilla 默认路径
            return;
        }

        // copy() gives a MutableComponent, so the style and level suffix go on a new component
        // rather than on the enchantment's stored description.
        MutableComponent name = holder.value().description().copy().withStyle(style);
        // 只有一个等级的魔咒不追加等级数字，与 vanilla 的 maxLevel==1 行为一致
        if (level != 1 || holder.value().getMaxLevel() != 1) {
            name.append(CommonComponents.SPACE).append(Component.translatable("enchantment.level." + level));
        }
        cir.setReturnValue(name);
    }
}
