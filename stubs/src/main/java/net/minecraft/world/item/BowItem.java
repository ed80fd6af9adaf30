// Stand-in for Minecraft's BowItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
}
