// Stand-in for Minecraft's CreativeModeTab: plain, the members the mod calls.
package net.minecraft.world.item;

public class CreativeModeTab {
}
