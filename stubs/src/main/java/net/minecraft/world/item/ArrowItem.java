// Stand-in for Minecraft's ArrowItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class ArrowItem extends Item {
}
