/*
 * Holds the particle-type register for the superenchantment namespace and its single rainbow_glow
 * entry. The register must be attached to the mod event bus during setup for the entry to be
 * created.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "superenchantment");

    /**
     * The holder is only bound after registry registration runs, so reading its value earlier
     * fails. RainbowGlowParticleType::new is called once, at that time.
     */
    public static final DeferredHolder<ParticleType<?>, RainbowGlowParticleType> RAINBOW_GLOW =
            PARTICLE_TYPES.register("rainbow_glow", RainbowGlowParticleType::new);

    private ModParticles() {
    }
}
