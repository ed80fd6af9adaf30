// Stand-in for Minecraft's ItemEntity: plain, the members the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;

public class ItemEntity extends Entity {
}
