// Stand-in for Minecraft's Item: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
}
