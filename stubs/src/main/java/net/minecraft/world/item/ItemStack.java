// Stand-in for Minecraft's ItemStack: plain, the members the mod calls.
package net.minecraft.world.item;

public final class ItemStack {
}
