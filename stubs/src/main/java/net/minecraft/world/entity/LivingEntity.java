// Stand-in for Minecraft's LivingEntity: plain, the members the mod calls.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
