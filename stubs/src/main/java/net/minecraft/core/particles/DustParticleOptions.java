// Stand-in for Minecraft's DustParticleOptions: plain, the members the mod calls.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
}
