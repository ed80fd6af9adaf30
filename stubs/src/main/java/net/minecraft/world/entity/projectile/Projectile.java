// Stand-in for Minecraft's Projectile: plain, the members the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public abstract class Projectile extends Entity {
}
