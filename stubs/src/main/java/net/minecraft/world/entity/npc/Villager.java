// Stand-in for Minecraft's Villager: plain, the members the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.PathfinderMob;

public class Villager extends PathfinderMob {
}
