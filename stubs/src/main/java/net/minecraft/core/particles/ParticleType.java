// Stand-in for Minecraft's ParticleType: plain, the members the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
