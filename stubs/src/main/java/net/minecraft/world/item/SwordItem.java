// Stand-in for Minecraft's SwordItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class SwordItem extends Item {
}
