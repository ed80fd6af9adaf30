// Stand-in for Minecraft's Ingredient: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public final class Ingredient implements java.util.function.Predicate<ItemStack> {
    @Override
    public boolean test(ItemStack stack) {
        return false;
    }
}
