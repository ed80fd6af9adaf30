/*
 * Checks that the mod's shipped data resolves once the mod is loaded. Text shown to the player
 * must come out as real sentences rather than raw translation keys, and every enchantment key
 * declared on ModEnchantments must have a translated description. The recipe manager must hold
 * exactly the mod's four recipe serializers. Given mod items and blocks must also carry the
 * vanilla sword, arrow and anvil tags.
 */
package com.jalbero.superenchantment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Issue 9: the shipped data is found (enchantments, recipes, tags) and what the player reads is text. */
class ModDataTest extends ModTestBase {

    @Test
    void tooltipAndCommandReplyAreTextNotKeys() {
        // Tooltip lines are turned into plain strings with Component::getString, so an unresolved
        // translation would appear as its key and fail the list comparison; the expected order is
        // name, description, then usage line.
        List<String> lines = stack(ModItems.RAINBOW_BRIDGE.get()).getTooltipLines(Item.TooltipContext.EMPTY, player,
                TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertEquals(List.of("Rainbow Bridge", "Turns the item in your off hand into rainbow gear",
                "Hold gear in the off hand and use; needs 50 levels"), lines);
        host.command("/rainbow value 42");
        // The reply is read from the player's most recent message; the integer 42 comes back
        // printed as 42.0, so the command stores and reports the value as a floating number.
        assertEquals("虹值已设为 42.0", player.messages.get(player.messages.size() - 1).getString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void everyEnchantmentRecipeAndTagIsFound() throws IllegalAccessException {
        // Reflection walks every public field of ModEnchantments, and only fields typed
        // ResourceKey are checked; any other public field is skipped.
        for (Field f : ModEnchantments.class.getFields()) {
            if (f.getType() != ResourceKey.class) continue;
            ResourceKey<Enchantment> key = (ResourceKey<Enchantment>) f.get(null);
            // A description that still starts with "enchantment." means the translation key was
            // returned unresolved.
            String name = holder(key).value().description().getString();
            assertFalse(name.startsWith("enchantment."), name);
        }
        // Sets of serializers are compared, so duplicates collapse: the check fails on a missing
        // or extra serializer kind, not on how many recipes share one.
        assertEquals(Set.of(ModRecipes.SWORD_QI_CRAFTING.get(), ModRecipes.IRON_GUARDIAN_BOOK.get(),
                        ModRecipes.ENDER_ARROW.get(), ModRecipes.ECHO_BOOK.get()),
                host.server.getRecipeManager().getRecipes().stream().map(r -> r.value().getSerializer())
                        .collect(Collectors.toSet()));
        // Each item's id is passed as the failure message, so a failing case names the sword that
        // lacks the tag.
        Stream.of(ModItems.WOOD_QI, ModItems.STONE_QI, ModItems.IRON_QI, ModItems.GOLD_QI, ModItems.FROST_QI,
                ModItems.BLAZE_QI, ModItems.DRAGON_SWORD).forEach(i -> assertTrue(stack(i.get()).is(ItemTags.SWORDS), i.getId().toString()));
        // Both tags are in the vanilla namespace: arrows for the ender arrow item and anvil for
        // the activated anvil block.
        assertTrue(stack(ModItems.ENDER_ARROW.get()).is(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("arrows"))));
        assertTrue(BuiltInRegistries.BLOCK.getOrCreateTag(TagKey.create(Registries.BLOCK,
                ResourceLocation.withDefaultNamespace("anvil"))).contains(ModBlocks.ACTIVATED_ANVIL));
    }
}
