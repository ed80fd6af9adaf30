// Stand-in for Minecraft's CraftingBookCategory: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    EQUIPMENT,
    MISC
}
