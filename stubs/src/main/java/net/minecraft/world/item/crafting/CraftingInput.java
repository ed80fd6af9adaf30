// Stand-in for Minecraft's CraftingInput: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

import java.util.List;

/** A crafting grid, row by row. */
public final class CraftingInput implements RecipeInput {
    private final List<ItemStack> items;

    private CraftingInput(List<ItemStack> items) {
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // Keeps empty edges here; Minecraft trims them.
        return new CraftingInput(List.copyOf(items));
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
