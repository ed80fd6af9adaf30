// Stand-in for Minecraft's ZombieVillager: plain, the members the mod calls.
package net.minecraft.world.entity.monster;

public class ZombieVillager extends Zombie {
}
