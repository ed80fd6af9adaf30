// Stand-in for Minecraft's PathfinderMob: plain, the members the mod calls.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
}
