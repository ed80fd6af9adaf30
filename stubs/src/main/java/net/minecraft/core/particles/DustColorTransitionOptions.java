// Stand-in for Minecraft's DustColorTransitionOptions: plain, the members the mod calls.
package net.minecraft.core.particles;

public class DustColorTransitionOptions extends DustParticleOptions {
}
