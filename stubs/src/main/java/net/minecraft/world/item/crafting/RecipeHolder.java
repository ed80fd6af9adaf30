// Stand-in for Minecraft's RecipeHolder: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public class RecipeHolder<T extends Recipe<?>> {
}
