// Stand-in for Minecraft's ParticleTypes: plain, the members the mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
}
