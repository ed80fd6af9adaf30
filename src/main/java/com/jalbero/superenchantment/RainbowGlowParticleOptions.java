/*
 * Carries one glow particle's colour, size and lifetime, and supplies the two codecs that turn it
 * into map data and network bytes. The factories build instances, and getType ties each instance
 * to the registered RAINBOW_GLOW type.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Glowing particle that carries an explicit RGB colour. */
public record RainbowGlowParticleOptions(int rgb, float scale, int lifeTicks) implements ParticleOptions {

    /**
     * Marker value -1, stored when no lifetime is given; the map codec also fills it in when the
     * "life" key is absent.
     */
    public static final int DEFAULT_LIFE = -1;

    public static RainbowGlowParticleOptions of(int rgb, float scale) {
        return new RainbowGlowParticleOptions(rgb, scale, DEFAULT_LIFE);
    }

    public static RainbowGlowParticleOptions shortLived(int rgb, float scale, int life) {
        return new RainbowGlowParticleOptions(rgb, scale, life);
    }

    /**
     * The colour is stored under the key "color", not "rgb". Only "life" is optional, so data
     * without "color" or "scale" fails to decode.
     */
    public static final MapCodec<RainbowGlowParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    Codec.INT.fieldOf("color").forGetter(RainbowGlowParticleOptions::rgb),
                    Codec.FLOAT.fieldOf("scale").forGetter(RainbowGlowParticleOptions::scale),
                    Codec.INT.optionalFieldOf("life", DEFAULT_LIFE).forGetter(RainbowGlowParticleOptions::lifeTicks))
            .apply(instance, RainbowGlowParticleOptions::new));

    /**
     * Writes int, float, int in this fixed order, with nothing optional, so lifeTicks is always
     * sent, even when it is -1.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RainbowGlowParticleOptions> STREAM_CODEC = StreamCodec
            .composite(
                    ByteBufCodecs.INT, RainbowGlowParticleOptions::rgb,
                    ByteBufCodecs.FLOAT, RainbowGlowParticleOptions::scale,
                    ByteBufCodecs.INT, RainbowGlowParticleOptions::lifeTicks,
                    RainbowGlowParticleOptions::new);

    @Override
    public ParticleType<?> getType() {
        return ModParticles.RAINBOW_GLOW.get();
    }
}
