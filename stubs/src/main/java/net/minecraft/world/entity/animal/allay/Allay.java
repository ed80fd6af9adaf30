// Stand-in for Minecraft's Allay: plain, the members the mod calls.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.PathfinderMob;

public class Allay extends PathfinderMob {
}
