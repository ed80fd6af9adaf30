// Stand-in for Minecraft's Recipe: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    /** Special recipes have no fixed ingredients for a recipe book to show. */
    default boolean isSpecial() {
        return false;
    }
}
