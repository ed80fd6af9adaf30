// Stand-in for Minecraft's RecipeManager: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public class RecipeManager {
}
