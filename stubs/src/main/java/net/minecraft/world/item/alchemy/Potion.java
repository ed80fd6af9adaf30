// Stand-in for Minecraft's Potion: plain, the members the mod calls.
package net.minecraft.world.item.alchemy;

/** A potion kind; the mod only compares them. */
public class Potion {
}
