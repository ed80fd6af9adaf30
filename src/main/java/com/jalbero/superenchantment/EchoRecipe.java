/*
 * Custom shapeless recipe that turns eight soul sand plus one activation book into an echo book,
 * matching on ingredient counts rather than a fixed ingredient list. matches classifies every
 * non-empty slot, assemble builds the book from the registered echo book item, and the serializer
 * carries no data, rebuilding a blank recipe both on load and on network sync.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public class EchoRecipe extends ShapelessRecipe
{
	public EchoRecipe()
	{
		super("", CraftingBookCategory.EQUIPMENT, ItemStack.EMPTY, NonNullList.create());
	}

	@Override
	public boolean matches(CraftingInput input, Level level)
	{
		int soulSands = 0;
		int books = 0;
		int others = 0;
		for (int i = 0; i < input.size(); i++)
		{
			ItemStack stack = input.getItem(i);
			if (stack.isEmpty())
			{
				continue;
			}
			if (stack.is(Items.SOUL_SAND))
			{
				soulSands++;
			}
			else if (isActivationBook(stack))
			{
				books++;
			}
			else
			{
				others++;
			}
		}
		// Slot positions don't matter: eight soul sand and one activation book anywhere in the
		// grid match, while a ninth soul sand, a second book or any other item fails.
		return soulSands == 8 && books == 1 && others == 0;
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries)
	{
		return ((QiBookItem) ModItems.ECHO_BOOK.get()).createBook();
	}

	private static boolean isActivationBook(ItemStack stack)
	{
		// A dedicated activation book item counts directly; otherwise only an enchanted book whose
		// custom data lists the activation enchantment under StoredEnchantments counts.
		if (stack.getItem() instanceof ActivationBookItem)
		{
			return true;
		}
		if (!stack.is(Items.ENCHANTED_BOOK))
		{
			return false;
		}

		CompoundTag tag = ItemStackCompat.getCustomTag(stack);
		if (tag == null)
		{
			return false;
		}
		// Read as a list of compound tags; entries of any other type are not read.
		ListTag enchantments = tag.getList("StoredEnchantments", Tag.TAG_COMPOUND);
		for (int i = 0; i < enchantments.size(); i++)
		{
			CompoundTag enchantment = enchantments.getCompound(i);
			if ("superenchantment:activation".equals(enchantment.getString("id")))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSpecial()
	{
		// Special recipes are not shown in the recipe book.
		return true;
	}

	@Override
	public RecipeSerializer<?> getSerializer()
	{
		return ModRecipes.ECHO_BOOK.get();
	}

	public static class Serializer implements RecipeSerializer<EchoRecipe>
	{
		/**
		 * The optional group field is read and ignored; every decode yields a fresh EchoRecipe.
		 */
		private static final MapCodec<EchoRecipe> CODEC = RecordCodecBuilder.mapCodec((instance) -> instance.group(
				Codec.STRING.optionalFieldOf("group", "").forGetter((recipe) -> "")
		).apply(instance, (group) -> new EchoRecipe()));
		/**
		 * Nothing is written to the buffer and nothing is read back, as the recipe holds no state
		 * to sync.
		 */
		private static final StreamCodec<RegistryFriendlyByteBuf, EchoRecipe> STREAM_CODEC = StreamCodec.of(
				(buffer, recipe) -> {
				},
				(buffer) -> new EchoRecipe()
		);

		@Override
		public MapCodec<EchoRecipe> codec()
		{
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, EchoRecipe> streamCodec()
		{
			return STREAM_CODEC;
		}
	}
}
