// Stand-in for Minecraft's EnderMan: plain, the members the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;

public class EnderMan extends PathfinderMob implements Enemy {
}
