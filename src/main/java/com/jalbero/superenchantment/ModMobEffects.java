/*
 * Declares the mod's status effects as lazily built entries of one mob-effect register in the
 * superenchantment namespace. Each supplier runs when the effect registry is filled, once
 * MOB_EFFECTS has been attached to the mod event bus.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMobEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "superenchantment");

    /** 回响标记。 */
    public static final DeferredHolder<MobEffect, MobEffect> ECHO_MARK =
            MOB_EFFECTS.register("echo_mark", () -> new MobEffect(MobEffectCategory.NEUTRAL, 0x00000000) {});

    /** 恐吓。 */
    public static final DeferredHolder<MobEffect, MobEffect> INTIMIDATE =
            MOB_EFFECTS.register("intimidate", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x2B0B3A) {});

    /**
     * Built through FrostbiteEffect's own constructor, while the two effects above are anonymous
     * MobEffect subclasses that carry only a category and a color.
     */
    public static final DeferredHolder<MobEffect, MobEffect> FROSTBITE =
            MOB_EFFECTS.register("frostbite", FrostbiteEffect::new);

    private ModMobEffects() {}
}
