// Stand-in for Minecraft's ParticleOptions: plain, the members the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
