// Stand-in for Minecraft's Enchantments: plain, the members the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import java.util.Iterator;

/**
 * Only these five vanilla enchantments exist here, unlike Minecraft, which loads every vanilla
 * enchantment from data with costs, weights, slots and effects.
 */
public class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> POWER = key("power");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** Registers the vanilla enchantments the mod names; supported items follow the item tags as they fill. */
    public static void bootstrap(Registry<Enchantment> registry) {
        TagKey<Item> bows = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("enchantable/bow"));
        // Sharpness and smite exclude only each other here; in Minecraft both sit in the damage
        // exclusive set, which also holds bane of arthropods.
        register(registry, SHARPNESS, 5, anyOf(ItemTags.SWORDS, ItemTags.AXES), SMITE);
        register(registry, SMITE, 5, anyOf(ItemTags.SWORDS, ItemTags.AXES), SHARPNESS);
        register(registry, KNOCKBACK, 2, anyOf(ItemTags.SWORDS));
        register(registry, FIRE_ASPECT, 2, anyOf(ItemTags.SWORDS));
        register(registry, POWER, 5, anyOf(bows));
    }

    @SafeVarargs
    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel, HolderSet<Item> items,
                                 ResourceKey<Enchantment>... exclusive) {
        ResourceLocation id = key.location();
        registry.registerHolder(id, new Enchantment(Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath()),
                new Enchantment.EnchantmentDefinition(items, maxLevel),
                () -> {
                    HolderSet<Enchantment> set = new HolderSet<>();
                    for (ResourceKey<Enchantment> other : exclusive) {
                        set.add(registry.getHolderOrThrow(other));
                    }
                    return set;
                }));
    }

    /** A live union of item tags (the tags are still filled from data after this runs). */
    @SafeVarargs
    private static HolderSet<Item> anyOf(TagKey<Item>... tags) {
        return new HolderSet<>() {
            private HolderSet<Item> union() {
                HolderSet<Item> set = new HolderSet<>();
                for (TagKey<Item> tag : tags) {
                    BuiltInRegistries.ITEM.getOrCreateTag(tag).forEach(set::add);
                }
                return set;
            }

            @Override
            public boolean contains(Holder<Item> holder) {
                return union().contains(holder);
            }

            @Override
            public Iterator<Holder<Item>> iterator() {
                return union().iterator();
            }

            @Override
            public int size() {
                return union().size();
            }
        };
    }
}
