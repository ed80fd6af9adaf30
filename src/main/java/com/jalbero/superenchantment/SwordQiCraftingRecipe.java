/*
 * Special shapeless crafting recipe whose matches and assemble ignore the empty base-recipe fields
 * and inspect the grid directly. matches accepts exactly one sword qi book (read from stored
 * enchantment NBT), one redstone and one mapped sword, and rejects anything else. assemble rescans
 * the grid, maps the sword to its qi sword and applies the book's level when the result accepts
 * it. Rejections go through logOnce, which prints only when the debug property is set. The
 * serializer carries no data, so every instance is interchangeable.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

/**
 * 剑气合成：任意位置 1 本剑气书 + 1 红石 + 1 把原版剑，产出对应母剑，
 * 并在成品接受时附上与书同级的剑气附魔。
 */
public class SwordQiCraftingRecipe extends ShapelessRecipe {

    /** 原版剑 → 对应母剑。 */
    private static final Map<Item, Item> QI_SWORD_BY_SWORD = new HashMap<>();

    static {
        // Registry holders are resolved in the static initializer, so the mod items must be
        // registered when this class first loads.
        QI_SWORD_BY_SWORD.put(Items.WOODEN_SWORD, ModItems.WOOD_QI.get());
        QI_SWORD_BY_SWORD.put(Items.STONE_SWORD, ModItems.STONE_QI.get());
        QI_SWORD_BY_SWORD.put(Items.IRON_SWORD, ModItems.IRON_QI.get());
        QI_SWORD_BY_SWORD.put(Items.GOLDEN_SWORD, ModItems.GOLD_QI.get());
        QI_SWORD_BY_SWORD.put(Items.DIAMOND_SWORD, ModItems.FROST_QI.get());
        QI_SWORD_BY_SWORD.put(Items.NETHERITE_SWORD, ModItems.BLAZE_QI.get());
    }

    public SwordQiCraftingRecipe() {
        // Empty group, result and ingredient list; the overrides below supply all matching and
        // output.
        super("", CraftingBookCategory.EQUIPMENT, ItemStack.EMPTY, NonNullList.create());
    }

    @Override
    public boolean matches(CraftingInput container, Level level) {
        ItemStack sword = ItemStack.EMPTY;
        int qiBooks = 0;
        int redstone = 0;
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < container.size(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            // The book check comes first, so a sword qi book is never counted as anything else.
            int lvl = swordQiBookLevel(stack);
            contents.add(String.valueOf(stack.getItem()) + (lvl > 0 ? "(剑气" + roman(lvl) + "书)" : ""));
            if (lvl > 0) {
                qiBooks++;
            } else if (stack.is(Items.REDSTONE)) {
                redstone++;
            } else if (QI_SWORD_BY_SWORD.containsKey(stack.getItem()) && sword.isEmpty()) {
                sword = stack;
            } else {
                // An unexpected item ends the scan at once; at that point contents holds only the
                // items read so far.
                logOnce("多余材料->" + contents);
                return false;
            }
        }
        // Example: a book, a redstone and an iron sword match, while a second redstone makes the
        // count 2 and fails.
        boolean ok = qiBooks == 1 && redstone == 1 && !sword.isEmpty();
        if (!ok && !contents.isEmpty()) {
            logOnce(String.format("材料=%s 剑气书=%d 红石=%d 剑=%s -> 不匹配",
                    contents, qiBooks, redstone, sword.isEmpty() ? "无" : sword.getItem()));
        }
        return ok;
    }

    /** 配方诊断：开 -Dsuperenchantment.debugRecipes=true 后记录判定与拒绝原因（按内容去重，最多 40 条，防刷屏）。 */
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();

    private static void logOnce(String msg) {
        // Caps the set at 40 distinct messages, and add returns false for a repeat. The flag is
        // checked last, so messages are recorded whether or not they are printed.
        if (LOGGED.size() < 40 && LOGGED.add(msg) && SuperEnchantment.DEBUG_RECIPES) {
            SuperEnchantment.LOGGER.info("[配方] {}", msg);
        }
    }

    /** 剑气附魔书等级；非此附魔或非附魔书返回 0。 */
    private static int swordQiBookLevel(ItemStack stack) {
        // Only QiBookItem instances and enchanted books are read; anything else returns 0 without
        // touching NBT.
        if (!(stack.getItem() instanceof QiBookItem) && !stack.is(Items.ENCHANTED_BOOK)) return 0;
        CompoundTag tag = ItemStackCompat.getCustomTag(stack);
        if (tag == null) return 0;
        // getList yields an empty list when the key is absent or holds another type, so the loop
        // ends and the method returns 0.
        ListTag list = tag.getList("StoredEnchantments", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            if ("superenchantment:sword_qi".equals(e.getString("id"))) {
                // Only the first sword_qi entry counts. A level outside 1..5 gives 0, so that book
                // is not treated as a qi book.
                int lvl = e.getShort("lvl");
                return (lvl >= 1 && lvl <= 5) ? lvl : 0;
            }
        }
        return 0;
    }

    private static String roman(int n) {
        String[] r = {"", "I", "II", "III", "IV", "V"};
        // Index 0 is empty; values outside 1..5 print as plain digits.
        return n >= 1 && n < r.length ? r[n] : String.valueOf(n);
    }

    @Override
    public ItemStack assemble(CraftingInput container, HolderLookup.Provider registries) {
        Item outItem = null;
        int qiLevel = 0;
        for (int i = 0; i < container.size(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            // The last mapped sword and the last book level win. Redstone and counts are not
            // checked again; this relies on matches having passed.
            Item mapped = QI_SWORD_BY_SWORD.get(stack.getItem());
            if (mapped != null) {
                outItem = mapped;
            } else {
                int lvl = swordQiBookLevel(stack);
                if (lvl > 0) {
                    qiLevel = lvl;
                }
            }
        }
        if (outItem == null) {
            return ItemStack.EMPTY;
        }

        // Example: an iron sword and a level 3 book yield the iron qi sword with sword_qi 3.
        ItemStack out = new ItemStack(outItem);
        if (qiLevel > 0) {
            // 成品不接受剑气附魔时，产出无附魔剑并记录警告。
            if (ModEnchantments.canEnchant(ModEnchantments.SWORD_QI, out)) {
                ModEnchantments.enchant(out, ModEnchantments.SWORD_QI, qiLevel);
            } else {
                logOnce("警告：成品 " + outItem + " 不接受剑气附魔，产出无附魔剑");
            }
        }
        return out;
    }

    @Override
    public boolean isSpecial() {
        // Marks the recipe as special, which keeps it out of the recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.SWORD_QI_CRAFTING.get();
    }

    public static class Serializer implements RecipeSerializer<SwordQiCraftingRecipe> {
        /**
         * Reads an optional group string and discards it; the recipe is rebuilt with no fields.
         */
        private static final MapCodec<SwordQiCraftingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> "")
        ).apply(instance, group -> new SwordQiCraftingRecipe()));

        /**
         * Writes nothing and reads back a fresh instance, so both sides rebuild the same recipe.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, SwordQiCraftingRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, recipe) -> {
                },
                (buf) -> new SwordQiCraftingRecipe()
        );

        @Override
        public MapCodec<SwordQiCraftingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SwordQiCraftingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
