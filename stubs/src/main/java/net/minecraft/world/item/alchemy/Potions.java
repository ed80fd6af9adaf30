// Stand-in for Minecraft's Potions: plain, the members the mod calls.
package net.minecraft.world.item.alchemy;

public class Potions {
}
