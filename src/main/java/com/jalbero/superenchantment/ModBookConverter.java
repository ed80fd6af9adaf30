/*
 * Turns an enchanted book into the matching book item of this mod, or into ItemStack.EMPTY when no
 * conversion applies. toModBook reads the book's crafting enchantments and counts the entries in
 * the "superenchantment" namespace; exactly one such entry must be present. It then picks an item
 * by that enchantment's path. Tiered entries go through fromArray, which indexes a ModItems array
 * by level, and the rest go through single. Both routes end in makeBook, so QiBookItem subclasses
 * can build their own stack.
 */
package com.jalbero.superenchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ModBookConverter {
    private ModBookConverter() {
    }

    /**
     * The level starts at 1 but is always overwritten by the level of the matched entry. By the
     * time the switch runs, modEnchantment holds the single namespace match.
     */
    public static ItemStack toModBook(ItemStack vanillaBook) {
        ItemEnchantments enchantments = ItemStackCompat.getCraftingEnchantments(vanillaBook);
        Holder<Enchantment> modEnchantment = null;
        int level = 1;
        int matchingModEntries = 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Optional<ResourceKey<Enchantment>> key = entry.getKey().unwrapKey();
            // Direct holders have no registry key, so their namespace cannot be tested; they are
            // skipped and never counted.
            if (key.isEmpty()) {
                continue;
            }
            ResourceLocation id = key.get().location();
            if ("superenchantment".equals(id.getNamespace())) {
                matchingModEntries++;
                modEnchantment = entry.getKey();
                level = entry.getIntValue();
            }
        }
        // Only books carrying exactly one enchantment of this mod are converted
        if (matchingModEntries != 1 || modEnchantment == null) {
            return ItemStack.EMPTY;
        }

        // orElseThrow cannot fail here, because modEnchantment is only ever assigned from an entry
        // whose key was present.
        ResourceLocation id = modEnchantment.unwrapKey().orElseThrow().location();
        // Any path not listed falls to default and yields EMPTY, including a path in this
        // namespace that has no book item.
        return switch (id.getPath()) {
            case "activation" -> single(ModItems.ACTIVATION_BOOK);
            // Tiered enchantments choose a book by level: a level-2 sword_qi entry returns
            // QI_BOOKS[1].
            case "sword_qi" -> fromArray(ModItems.QI_BOOKS, level);
            case "flame_sword_qi" -> single(ModItems.FLAME_QI_BOOK);
            case "tnt_arrow" -> single(ModItems.TNT_ARROW_BOOK);
            case "overcharge" -> fromArray(ModItems.OVERCHARGE_BOOKS, level);
            case "rapid_fire" -> fromArray(ModItems.RAPID_FIRE_BOOKS, level);
            case "orbit" -> single(ModItems.ORBIT_BOOK);
            case "burst_step" -> single(ModItems.BURST_STEP_BOOK);
            case "burst_dash" -> single(ModItems.BURST_DASH_BOOK);
            case "ender_dash" -> single(ModItems.ENDER_DASH_BOOK);
            case "light" -> single(ModItems.LIGHT_BOOK);
            case "sticky_soles" -> single(ModItems.STICKY_SOLES_BOOK);
            case "bleeding_curse" -> single(ModItems.BLEEDING_CURSE_BOOK);
            case "death_dash" -> single(ModItems.DEATH_DASH_BOOK);
            case "echo" -> single(ModItems.ECHO_BOOK);
            case "intimidate" -> fromArray(ModItems.INTIMIDATE_BOOKS, level);
            case "frost_blade" -> fromArray(ModItems.FROST_BLADE_BOOKS, level);
            case "chain_lightning" -> single(ModItems.CHAIN_LIGHTNING_BOOK);
            case "bloodthirst" -> single(ModItems.BLOODTHIRST_BOOK);
            case "undead" -> single(ModItems.UNDEAD_BOOK);
            case "experience_gambler" -> single(ModItems.EXPERIENCE_GAMBLER_BOOK);
            case "sword_spirit" -> single(ModItems.SWORD_SPIRIT_BOOK);
            case "homing_arrow" -> single(ModItems.HOMING_ARROW_BOOK);
            case "light_arrow" -> fromArray(ModItems.LIGHT_ARROW_BOOKS, level);
            case "iron_guardian" -> single(ModItems.IRON_GUARDIAN_BOOK);
            case "sword_array" -> single(ModItems.SWORD_ARRAY_BOOK);
            case "super_armor" -> single(ModItems.SUPER_ARMOR_BOOK);
            case "blessing" -> fromArray(ModItems.BLESSING_BOOKS, level);
            case "counterattack" -> fromArray(ModItems.COUNTERATTACK_BOOKS, level);
            case "summon" -> single(ModItems.SUMMON_BOOK);
            case "feather_fall" -> single(ModItems.FEATHER_FALL_BOOK);
            default -> ItemStack.EMPTY;
        };
    }

    private static ItemStack makeBook(Item item) {
        // A QiBookItem builds its stack through createBook instead of a bare one-item stack.
        if (item instanceof QiBookItem qiBookItem) {
            return qiBookItem.createBook();
        }
        return new ItemStack(item);
    }

    /**
     * The deferred holder is resolved at call time, so conversion only works once item
     * registration has run.
     */
    private static ItemStack single(DeferredHolder<Item, Item> book) {
        return makeBook(book.get());
    }

    private static ItemStack fromArray(DeferredHolder<Item, Item>[] books, int level) {
        // An empty tier array gives EMPTY rather than an out-of-bounds index.
        if (books.length == 0) {
            return ItemStack.EMPTY;
        }
        // Level is clamped to the available books (1-based)
        int index = Math.max(1, Math.min(books.length, level)) - 1;
        // With three books, level 5 gives min(3,5)=3 and index 2, and level 0 gives max(1,0)=1 and
        // index 0.
        return makeBook(books[index].get());
    }
}
