// Stand-in for Minecraft's MobEffect: plain, the members the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
}
