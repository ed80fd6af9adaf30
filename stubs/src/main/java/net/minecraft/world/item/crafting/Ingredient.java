// Stand-in for Minecraft's Ingredient: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Accepts a stack of any of its items. */
public final class Ingredient implements java.util.function.Predicate<ItemStack> {
    private final Set<Item> items;

    private Ingredient(Set<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Stream.of(items).map(ItemLike::asItem).collect(Collectors.toSet()));
    }

    @Override
    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
