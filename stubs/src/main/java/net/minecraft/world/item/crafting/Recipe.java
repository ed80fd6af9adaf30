// Stand-in for Minecraft's Recipe: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public interface Recipe<T extends RecipeInput> {
}
