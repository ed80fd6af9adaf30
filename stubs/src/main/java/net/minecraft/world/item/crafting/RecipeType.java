// Stand-in for Minecraft's RecipeType: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

/** A kind of recipe, compared by identity. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() {
    };
    RecipeType<Recipe<?>> SMELTING = new RecipeType<>() {
    };
}
