// Stand-in for Minecraft's DamageSources: plain, the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageSources {
}
