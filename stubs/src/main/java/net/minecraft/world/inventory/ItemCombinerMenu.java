// Stand-in for Minecraft's ItemCombinerMenu: plain, the members the mod calls.
package net.minecraft.world.inventory;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
}
