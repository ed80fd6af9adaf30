// Stand-in for Minecraft's TamableAnimal: plain, the members the mod calls.
package net.minecraft.world.entity;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
}
