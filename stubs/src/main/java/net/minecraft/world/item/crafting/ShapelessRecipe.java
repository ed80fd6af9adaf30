// Stand-in for Minecraft's ShapelessRecipe: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

/** Matches when the grid's stacks, in any order, meet the ingredients one to one; gives a copy of the result. */
public abstract class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        // Group and category are dropped here; Minecraft keeps them for the recipe book.
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) {
                stacks.add(input.getItem(i));
            }
        }
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
    }

    /** Tries to give ingredient i and the ones after it each a different unused stack. */
    private boolean assign(List<ItemStack> stacks, int i, boolean[] used) {
        if (i == ingredients.size()) {
            return true;
        }
        for (int s = 0; s < stacks.size(); s++) {
            if (!used[s] && ingredients.get(i).test(stacks.get(s))) {
                used[s] = true;
                if (assign(stacks, i + 1, used)) {
                    return true;
                }
                used[s] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }
}
