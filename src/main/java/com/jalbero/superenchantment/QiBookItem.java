/*
 * Base for books that carry one enchantment, given by the subclass as an id and level and stored
 * in a custom tag list. The shown name is always a gold "enchanted book", and only the tooltip
 * reveals the enchantment. createBook builds one tagged template on first use and hands out copies
 * of it.
 */
package com.jalbero.superenchantment;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 附魔书基类 — 名字不显附魔，悬停透出。
 */
public abstract class QiBookItem extends EnchantedBookItem {

    /**
     * Lazily built template for createBook, shared by every call on this item; callers only ever
     * receive copies.
     */
    private ItemStack storedStack;

    protected QiBookItem() {
        super(new Item.Properties().stacksTo(1));
    }

    public abstract String enchantmentId();
    public abstract int enchantmentLevel();

    @Override
    public Component getName(ItemStack stack) {
        // The stack is ignored, so every subclass shows the same name.
        return Component.translatable("item.minecraft.enchanted_book").withStyle(ChatFormatting.GOLD);
    }

    public ItemStack createBook() {
        if (storedStack == null) {
            ItemStack stack = new ItemStack(this);
            writeNbt(stack, enchantmentId(), enchantmentLevel());
            storedStack = stack;
        }
        return storedStack.copy();
    }

    /**
     * An entry whose id matches has its level replaced, and if none matches a new entry is added;
     * only the first match is updated, and the level is stored as a short.
     */
    public static void writeNbt(ItemStack book, String enchId, int level) {
        CompoundTag root = ItemStackCompat.getCustomTag(book);
        // Read as a list of compound tags. A missing list yields an empty one, so a fresh book
        // still works.
        ListTag list = root.getList("StoredEnchantments", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            if (enchId.equals(tag.getString("id"))) {
                tag.putShort("lvl", (short) level);
                // The edited list and root are put back and stored on the stack, so the new level
                // reaches the book.
                root.put("StoredEnchantments", list);
                ItemStackCompat.setCustomTag(book, root);
                return;
            }
        }
        CompoundTag entry = new CompoundTag();
        entry.putString("id", enchId);
        entry.putShort("lvl", (short) level);
        list.add(entry);
        root.put("StoredEnchantments", list);
        ItemStackCompat.setCustomTag(book, root);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        String id = enchantmentId();
        // An id such as superenchantment:overcharge becomes the key
        // enchantment.superenchantment.overcharge.
        String descKey = "enchantment." + id.replace(':', '.');
        MutableComponent name = Component.translatable(descKey);
        // Level 1 shows no numeral, while level 2 appends a space and the enchantment.level.2
        // text.
        if (enchantmentLevel() != 1) {
            name.append(Component.literal(" "))
                .append(Component.translatable("enchantment.level." + enchantmentLevel()));
        }
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id));
        // rainbow_bridge：悬停名用彩虹色
        if ("superenchantment:rainbow_bridge".equals(id)) {
            tooltip.add(EnchNames.rainbowName(name));
            return;
        }
        Style style = EnchNames.styleFor(key);
        // Gray is the fallback when EnchNames gives no style for the key.
        tooltip.add(style != null ? name.withStyle(style) : name.withStyle(ChatFormatting.GRAY));
    }
}
