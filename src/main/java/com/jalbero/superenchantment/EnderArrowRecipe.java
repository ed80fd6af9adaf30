/*
 * Defines a special shapeless crafting recipe that turns exactly one ender pearl and one arrow, in
 * any grid slots, into one ender arrow. The superclass gets an empty result and ingredient list,
 * so matching and output come entirely from the overrides. The serializer's codecs rebuild the
 * same parameterless recipe from JSON or network data.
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

/**
 * 末影箭合成：任意位置 1 颗末影珍珠 + 1 支箭，产出 1 支末影箭。
 */
public class EnderArrowRecipe extends ShapelessRecipe {

    public EnderArrowRecipe() {
        // Empty result and ingredients; matches and assemble do the real work.
        super("", CraftingBookCategory.MISC, ItemStack.EMPTY, NonNullList.create());
    }

    @Override
    public boolean matches(CraftingInput container, Level level) {
        // Every non-empty slot lands in one of three counters, so the check can reject extra
        // pearls, extra arrows and any other item. For example, two arrows and one pearl give
        // arrows == 2 and fail.
        int pearls = 0;
        int arrows = 0;
        int other = 0;
        for (int i = 0; i < container.size(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(Items.ENDER_PEARL)) {
                pearls++;
            } else if (stack.is(Items.ARROW)) {
                arrows++;
            } else {
                other++;
            }
        }
        // One teleport per pearl: one pearl and one arrow, nothing else.
        return pearls == 1 && arrows == 1 && other == 0;
    }

    @Override
    public ItemStack assemble(CraftingInput container, HolderLookup.Provider registries) {
        // The output is always a single ender arrow, independent of the input stacks and
        // registries.
        return new ItemStack(ModItems.ENDER_ARROW.get());
    }

    @Override
    public boolean isSpecial() {
        // Marking the recipe special keeps it out of the recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Points to the registered serializer used to load this recipe and send it to clients.
        return ModRecipes.ENDER_ARROW.get();
    }

    public static class Serializer implements RecipeSerializer<EnderArrowRecipe> {
        /** The group field is read but ignored; every recipe decodes to the same instance. */
        private static final MapCodec<EnderArrowRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> "")
        ).apply(instance, group -> new EnderArrowRecipe()));

        /**
         * The encoder writes nothing and the decoder builds a fresh recipe, so the network form of
         * this recipe is zero bytes.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, EnderArrowRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, recipe) -> {
                },
                buf -> new EnderArrowRecipe()
        );

        @Override
        public MapCodec<EnderArrowRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, EnderArrowRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
