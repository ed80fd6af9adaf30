// Stand-in for Minecraft's DamageType: plain, the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageType {
}
