/*
 * Registers three sound events, rainbow_launch, rainbow_qi and rainbow_qi_heavy, in the
 * superenchantment namespace. Each is a variable-range event whose id repeats its register name.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "superenchantment");

    /**
     * A variable-range event has an audible distance that grows with the volume it is played at,
     * rather than a fixed range. The location passed here has to match the name given to register,
     * or the event id and the sound definition would not line up.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RAINBOW_LAUNCH = SOUND_EVENTS.register("rainbow_launch",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_launch")));

    /** 彩虹剑气音效（范围音）。 */
    public static final DeferredHolder<SoundEvent, SoundEvent> RAINBOW_QI = SOUND_EVENTS.register("rainbow_qi",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_qi")));

    /**
     * The heavy variant follows the same pattern as the two sounds above, so its path must also
     * stay equal to its register name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RAINBOW_QI_HEAVY = SOUND_EVENTS.register("rainbow_qi_heavy",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_qi_heavy")));

    private ModSounds() {
    }
}
