// Stand-in for Minecraft's IronGolem: plain, the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.PathfinderMob;

public class IronGolem extends PathfinderMob {
}
