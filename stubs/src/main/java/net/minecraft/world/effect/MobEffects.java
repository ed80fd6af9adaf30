// Stand-in for Minecraft's MobEffects: plain, the members the mod calls.
package net.minecraft.world.effect;

public final class MobEffects {
}
