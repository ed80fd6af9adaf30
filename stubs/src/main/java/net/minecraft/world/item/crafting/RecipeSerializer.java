// Stand-in for Minecraft's RecipeSerializer: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
