// Stand-in for Minecraft's RecipeType: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
