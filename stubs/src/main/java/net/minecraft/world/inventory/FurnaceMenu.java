// Stand-in for Minecraft's FurnaceMenu: plain, the members the mod calls.
package net.minecraft.world.inventory;

public class FurnaceMenu extends AbstractContainerMenu {
}
