// Stand-in for Minecraft's ParticleRenderType: plain, the members the mod calls.
package net.minecraft.client.particle;

public enum ParticleRenderType {
    PARTICLE_SHEET_TRANSLUCENT
}
