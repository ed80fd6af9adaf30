// Stand-in for Minecraft's AbstractArrow: plain, the members the mod calls.
package net.minecraft.world.entity.projectile;

public abstract class AbstractArrow extends Projectile {
}
