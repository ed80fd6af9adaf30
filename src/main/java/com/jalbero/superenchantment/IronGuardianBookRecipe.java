/*
 * Special shapeless crafting recipe that turns exactly eight refined steel ingots and one book, in
 * any slots, into an iron guardian book built by createBook. The base recipe gets an empty result
 * and no ingredients, since matches and assemble do all the work. The serializer carries no data:
 * the codec reads an optional group field and ignores it, and the stream codec writes nothing and
 * builds a fresh recipe.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public class IronGuardianBookRecipe extends ShapelessRecipe {

    public IronGuardianBookRecipe() {
        super("", CraftingBookCategory.EQUIPMENT,
                ItemStack.EMPTY, NonNullList.create());
    }

    @Override
    public boolean matches(CraftingInput container, Level level) {
        // Every non-empty slot is counted, and any other item or a wrong count fails. For example,
        // 8 ingots, 1 book and one extra item give other equal to 1, so there is no match.
        int ingots = 0;
        int books = 0;
        int other = 0;
        for (int i = 0; i < container.size(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(ModItems.REFINED_STEEL_INGOT.get())) {
                ingots++;
            } else if (stack.is(Items.BOOK)) {
                books++;
            } else {
                other++;
            }
        }
        return ingots == 8 && books == 1 && other == 0;
    }

    @Override
    public ItemStack assemble(CraftingInput container, HolderLookup.Provider registries) {
        // The output ignores the inputs, and the cast requires the registered item to be a
        // QiBookItem.
        return ((QiBookItem) ModItems.IRON_GUARDIAN_BOOK.get()).createBook();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.IRON_GUARDIAN_BOOK.get();
    }

    public static class Serializer implements RecipeSerializer<IronGuardianBookRecipe> {

        private static final MapCodec<IronGuardianBookRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
                instance.group(
                        Codec.STRING.optionalFieldOf("group", "").forGetter(r -> ""))
                        .apply(instance, s -> new IronGuardianBookRecipe()));

        private static final StreamCodec<RegistryFriendlyByteBuf, IronGuardianBookRecipe> STREAM_CODEC =
                StreamCodec.of((buf, recipe) -> {
                }, buf -> new IronGuardianBookRecipe());

        @Override
        public MapCodec<IronGuardianBookRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, IronGuardianBookRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
