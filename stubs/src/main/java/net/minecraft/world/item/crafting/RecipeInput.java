// Stand-in for Minecraft's RecipeInput: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
