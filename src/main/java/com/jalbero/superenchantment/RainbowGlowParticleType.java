/*
 * Hands back the codecs defined on RainbowGlowParticleOptions, so saved data and network traffic
 * for this particle share one field layout.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class RainbowGlowParticleType extends ParticleType<RainbowGlowParticleOptions> {

    public RainbowGlowParticleType() {
        // The flag is ParticleType's overrideLimiter, left off here.
        super(false);
    }

    @Override
    public MapCodec<RainbowGlowParticleOptions> codec() {
        return RainbowGlowParticleOptions.CODEC;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, RainbowGlowParticleOptions> streamCodec() {
        return RainbowGlowParticleOptions.STREAM_CODEC;
    }
}
