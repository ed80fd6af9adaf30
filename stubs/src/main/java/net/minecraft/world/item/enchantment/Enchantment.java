// Stand-in for Minecraft's Enchantment: plain, the members the mod calls.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import java.util.function.Supplier;

/** An enchantment's data: its name, definition and the enchantments it excludes. */
public final class Enchantment {
    private final Component description;
    private final EnchantmentDefinition definition;
    private final Supplier<HolderSet<Enchantment>> exclusiveSetSource;
    private HolderSet<Enchantment> exclusiveSet;

    /** The exclusive set is resolved on first use, once every enchantment is registered. */
    public Enchantment(Component description, EnchantmentDefinition definition, Supplier<HolderSet<Enchantment>> exclusiveSet) {
        this.description = description;
        this.definition = definition;
        this.exclusiveSetSource = exclusiveSet;
    }

    public Component description() {
        return description;
    }

    public EnchantmentDefinition definition() {
        return definition;
    }

    public HolderSet<Enchantment> exclusiveSet() {
        if (exclusiveSet == null) {
            exclusiveSet = exclusiveSetSource.get();
        }
        return exclusiveSet;
    }

    public int getMaxLevel() {
        return definition.maxLevel();
    }

    /** The name with its level numeral (none when the enchantment has only level 1), in gray. */
    public static Component getFullname(Holder<Enchantment> holder, int level) {
        MutableComponent name = holder.value().description().copy();
        if (level != 1 || holder.value().getMaxLevel() != 1) {
            name.append(CommonComponents.SPACE).append(Component.translatable("enchantment.level." + level));
        }
        // Always gray here; Minecraft shows curses in red.
        return name.withStyle(ChatFormatting.GRAY);
    }

    /**
     * Reads the game's enchantment JSON: description ({"translate": key} or plain text), supported_items and
     * exclusive_set (an id, a "#tag" or a list of ids; unknown ids are left out), max_level. Other fields are ignored.
     */
    public static Enchantment fromJson(JsonObject json, RegistryAccess access) {
        JsonElement text = json.get("description");
        Component description = text.isJsonObject()
                ? Component.translatable(text.getAsJsonObject().get("translate").getAsString())
                : Component.literal(text.getAsString());
        HolderSet<Item> items = holders(BuiltInRegistries.ITEM, json.get("supported_items"));
        Registry<Enchantment> enchantments = access.registryOrThrow(Registries.ENCHANTMENT);
        JsonElement exclusive = json.get("exclusive_set");
        return new Enchantment(description, new EnchantmentDefinition(items, json.get("max_level").getAsInt()),
                () -> exclusive == null ? new HolderSet<>() : holders(enchantments, exclusive));
    }

    private static <T> HolderSet<T> holders(Registry<T> registry, JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            return registry.getOrCreateTag(TagKey.create(registry.key(), ResourceLocation.parse(json.getAsString().substring(1))));
        }
        HolderSet<T> set = new HolderSet<>();
        for (JsonElement id : json.isJsonArray() ? json.getAsJsonArray() : java.util.List.of(json)) {
            registry.getHolder(ResourceKey.create(registry.key(), ResourceLocation.parse(id.getAsString()))).ifPresent(set::add);
        }
        return set;
    }

    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int maxLevel) {
    }
}
