// Stand-in for Minecraft's DustParticleOptions: plain, the members the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public final Vector3f color;
    public final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        // Unclamped here; Minecraft clamps scale to 0.01–4.
        this.scale = scale;
    }

    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.DUST;
    }
}
