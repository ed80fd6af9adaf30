// Stand-in for Minecraft's DataSlot: plain, the members the mod calls.
package net.minecraft.world.inventory;

public abstract class DataSlot {
}
