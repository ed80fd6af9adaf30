// Stand-in for Minecraft's ArmorItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
}
