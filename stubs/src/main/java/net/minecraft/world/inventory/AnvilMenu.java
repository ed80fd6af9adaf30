// Stand-in for Minecraft's AnvilMenu: plain, the members the mod calls.
package net.minecraft.world.inventory;

public class AnvilMenu extends ItemCombinerMenu {
}
