/*
 * Per-element colors for qi effects. Each constant holds a core and an edge color packed as
 * 0xRRGGBB, and qiParticle turns them into a color-transition dust particle, except for ENDER,
 * which uses the reverse portal particle.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

import org.joml.Vector3f;

/** 剑气元素颜色与粒子。 */
public enum SwordQiElement {
    WOOD(0xE8D79A, 0xD9BE6A),
    STONE(0xCFCFCF, 0x9E9E9E),
    IRON(0xF2F2F2, 0xB8C4CC),
    GOLD(0xFFD75E, 0xE0A32A),
    FROST(0xB8F0FF, 0x4FA8E0),
    BLAZE(0xFFE9B0, 0xFF6A1E),
    /** 紫色系；剑气粒子改用 reverse_portal。 */
    ENDER(0xC050F0, 0x7A1EAA, true);

    public final int coreRgb;
    public final int edgeRgb;
    public final boolean usePortalParticle;

    private static final float QI_SCALE = 0.45F;

    SwordQiElement(int coreRgb, int edgeRgb) {
        this(coreRgb, edgeRgb, false);
    }

    SwordQiElement(int coreRgb, int edgeRgb, boolean usePortalParticle) {
        this.coreRgb = coreRgb;
        this.edgeRgb = edgeRgb;
        this.usePortalParticle = usePortalParticle;
    }

    /** 单颗剑气粒子（核心色到边缘色渐变）。 */
    public ParticleOptions qiParticle() {
        if (usePortalParticle) {
            return net.minecraft.core.particles.ParticleTypes.REVERSE_PORTAL;
        }
        return new DustColorTransitionOptions(rgb(coreRgb), rgb(edgeRgb), QI_SCALE);
    }

    /** 落点散粉（比剑气粒子略小，米黄色）。 */
    public ParticleOptions emberParticle() {
        // Uses the same fixed color for every element, independent of coreRgb and edgeRgb.
        return new DustParticleOptions(rgb(0xFFD37A), 0.40499997F);
    }

    private static Vector3f rgb(int packed) {
        // Splits a packed 0xRRGGBB value into 0..1 floats: 0xFFD75E gives about (1.0, 0.843,
        // 0.369).
        return new Vector3f(((packed >> 16) & 0xFF) / 255F, ((packed >> 8) & 0xFF) / 255F, (packed & 0xFF) / 255F);
    }
}
