// Stand-in for Minecraft's DustColorTransitionOptions: plain, the members the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Dust fading from its color to toColor. */
public class DustColorTransitionOptions extends DustParticleOptions {
    public final Vector3f toColor;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        super(fromColor, scale);
        this.toColor = toColor;
    }

    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.DUST_COLOR_TRANSITION;
    }
}
