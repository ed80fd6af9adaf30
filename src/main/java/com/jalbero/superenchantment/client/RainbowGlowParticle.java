/*
 * Client particle configured from its options: the packed RGB becomes the tint, scale multiplies
 * the default quad size, and a negative life selects the default lifetime. It ignores block
 * collision, draws on the translucent sheet at full light and fades linearly as it ages.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.RainbowGlowParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/** 彩虹光点：选项给定颜色、大小与寿命，自发光，随寿命淡出。 */
public class RainbowGlowParticle extends TextureSheetParticle {
    /** life 为 -1（{@link RainbowGlowParticleOptions#DEFAULT_LIFE}）时的寿命（tick）。 */
    public static final int DEFAULT_LIFE = 20;

    RainbowGlowParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                        RainbowGlowParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        int rgb = options.rgb();
        // Channels are unpacked from 0xRRGGBB; for example, 0xFF8000 gives red 1.0, green 128/255
        // ≈ 0.50 and blue 0.
        setColor(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        quadSize *= options.scale();
        // Any negative value, not just -1, falls back to 20 ticks.
        lifetime = options.lifeTicks() < 0 ? DEFAULT_LIFE : options.lifeTicks();
        hasPhysics = false;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Computed after super.tick advances the age; with lifetime 20, age 10 gives alpha 0.5,
        // and alpha nears 0 at the end of life.
        alpha = 1.0F - (float) age / lifetime;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    // 自发光：满亮度，不受环境光影响
    @Override
    protected int getLightColor(float partialTick) {
        // 0xF000F0 packs block light and sky light both at the maximum 15, as 15 << 4 in each
        // 16-bit half.
        return 0xF000F0;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<RainbowGlowParticleOptions> {
        @Override
        public Particle createParticle(RainbowGlowParticleOptions options, ClientLevel level,
                                       double x, double y, double z, double dx, double dy, double dz) {
            return new RainbowGlowParticle(level, x, y, z, dx, dy, dz, options, sprites);
        }
    }
}
