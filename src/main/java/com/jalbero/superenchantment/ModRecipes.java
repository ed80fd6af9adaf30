/*
 * Holds the recipe serializer register for the superenchantment namespace and four custom
 * serializers for sword-qi crafting, the iron guardian book, the ender arrow and the echo book.
 * Each serializer is built lazily from its class's nested Serializer constructor when the register
 * fires.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, "superenchantment");

    /**
     * This is the full namespaced form of the name registered below. It is written out by hand
     * rather than taken from the holder, so renaming one means renaming the other.
     */
    public static final String SWORD_QI_CRAFTING_ID = "superenchantment:sword_qi_crafting";

    /**
     * The holders are typed with a wildcard serializer rather than the concrete class, so callers
     * get back a plain RecipeSerializer.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> SWORD_QI_CRAFTING =
            RECIPE_SERIALIZERS.register("sword_qi_crafting", SwordQiCraftingRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> IRON_GUARDIAN_BOOK =
            RECIPE_SERIALIZERS.register("iron_guardian_book", IronGuardianBookRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> ENDER_ARROW =
            RECIPE_SERIALIZERS.register("ender_arrow", EnderArrowRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> ECHO_BOOK =
            RECIPE_SERIALIZERS.register("echo_book", EchoRecipe.Serializer::new);

    private ModRecipes() {
    }
}
