// Stand-in for Minecraft's DamageSource: plain, the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
