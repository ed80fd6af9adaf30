// Stand-in for Minecraft's Arrow: plain, the members the mod calls.
package net.minecraft.world.entity.projectile;

public class Arrow extends AbstractArrow {
}
