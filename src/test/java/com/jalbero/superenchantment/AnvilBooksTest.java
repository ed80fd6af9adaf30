/*
 * Anvil tests that place items in an anvil menu at the origin and read the result slot and the
 * level cost. They cover mod books raising a level and its price, and refusals for a wrong slot,
 * duplicates, maxed levels and exclusive arrow enchantments. They also cover vanilla books
 * carrying mod enchantments and qi book merging. The rest test the activation book, the activated
 * anvil's one-item slot, its discount and chipping, and tooltip names and colours.
 */
package com.jalbero.superenchantment;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.Host;

import static com.jalbero.superenchantment.ModEnchantments.*;
import static org.junit.jupiter.api.Assertions.*;

/** J02-J07: mod books in the anvil, vanilla book conversion, qi books, activation, the activated anvil, names. */
class AnvilBooksTest extends ModTestBase {
    private static final BlockPos AT = new BlockPos(0, 0, 0);

    private AnvilMenu anvil(ItemStack left, ItemStack right) {
        return Actions.anvil(player, AT, left, right);
    }

    private static ItemStack book(DeferredHolder<Item, Item> item) {
        // Casts to QiBookItem, so only holders of that item type may be passed in.
        return ((QiBookItem) item.get()).createBook();
    }

    private static ItemStack out(AnvilMenu menu) {
        // Slot 2 is the anvil's output slot.
        return menu.getSlot(2).getItem();
    }

    private List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void j02ModBookRaisesLevelAndPricesByRepairCostAndLevel() {
        ItemStack sword = enchanted(Items.IRON_SWORD, INTIMIDATE, 1);
        sword.set(DataComponents.REPAIR_COST, 1);
        AnvilMenu menu = anvil(sword, book(ModItems.INTIMIDATE_BOOK_1));
        assertEquals(2, level(out(menu), INTIMIDATE));
        // The cost is the sword's repair cost 1 plus twice the new level 2, which gives 5.
        assertEquals(1 + 2 * 2, menu.getCost());
        // The result's repair cost grows from 1 to 3, that is, doubled plus one.
        assertEquals(3, out(menu).get(DataComponents.REPAIR_COST));
    }

    @Test
    void anvilRefusesWrongSlotDuplicateAndMaxedLevel() {
        // Three refusals: a burst step book on a chestplate, a second orbit on an orbit sword, and
        // an intimidate book on a sword already at intimidate 2.
        assertTrue(out(anvil(stack(ModItems.REFINED_STEEL_CHESTPLATE.get()), book(ModItems.BURST_STEP_BOOK))).isEmpty());
        assertTrue(out(anvil(enchanted(Items.IRON_SWORD, ORBIT, 1), book(ModItems.ORBIT_BOOK))).isEmpty());
        assertTrue(out(anvil(enchanted(Items.IRON_SWORD, INTIMIDATE, 2), book(ModItems.INTIMIDATE_BOOKS[1]))).isEmpty());
    }

    @Test
    void anvilKeepsArrowEnchantmentsExclusive() {
        // Rapid fire blocks homing arrow and light arrow blocks TNT arrow, while a bare rainbow
        // bow accepts TNT arrow.
        assertTrue(out(anvil(enchanted(ModItems.RAINBOW_BOW.get(), RAPID_FIRE, 1), book(ModItems.HOMING_ARROW_BOOK))).isEmpty());
        assertTrue(out(anvil(enchanted(ModItems.RAINBOW_BOW.get(), LIGHT_ARROW, 1), book(ModItems.TNT_ARROW_BOOK))).isEmpty());
        assertEquals(1, level(out(anvil(stack(ModItems.RAINBOW_BOW.get()), book(ModItems.TNT_ARROW_BOOK))), TNT_ARROW));
    }

    @Test
    void j03VanillaBookWithOneModEnchantmentWorksAsTheModBook() {
        AnvilMenu menu = anvil(stack(Items.IRON_SWORD), enchanted(Items.ENCHANTED_BOOK, SWORD_QI, 3));
        assertEquals(3, level(out(menu), SWORD_QI));
        // Level 3 on a sword with no prior repair cost costs 6.
        assertEquals(6, menu.getCost());
    }

    @Test
    void vanillaBookWithTwoModEnchantmentsIsCancelled() {
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, SWORD_QI, 1);
        book.enchant(holder(ORBIT), 1);
        // The update event is posted directly, so the check is on its cancellation rather than on
        // an empty output.
        assertTrue(Host.post(new AnvilUpdateEvent(stack(Items.IRON_SWORD), book, player)).isCanceled());
    }

    @Test
    void j04EqualQiBooksGiveNextLevelAndSwordTakesFlameBook() {
        AnvilMenu menu = anvil(book(ModItems.QI_BOOK_2), book(ModItems.QI_BOOK_2));
        // Two level-2 qi books merge into the level-3 book item at cost 6.
        assertSame(ModItems.QI_BOOK_3.get(), out(menu).getItem());
        assertEquals(6, menu.getCost());
        assertEquals(1, level(out(anvil(stack(Items.DIAMOND_SWORD), book(ModItems.FLAME_QI_BOOK))), FLAME_SWORD_QI));
    }

    @Test
    void qiBooksMergeOnlyEqualBelowFiveAndNeverLowerASword() {
        // No merge for two level-5 books, for unequal levels, or for a book below the sword's
        // current qi level.
        assertTrue(out(anvil(book(ModItems.QI_BOOK_5), book(ModItems.QI_BOOK_5))).isEmpty());
        assertTrue(out(anvil(book(ModItems.QI_BOOK_2), book(ModItems.QI_BOOK_3))).isEmpty());
        assertTrue(out(anvil(enchanted(Items.IRON_SWORD, SWORD_QI, 3), book(ModItems.QI_BOOK_2))).isEmpty());
    }

    @Test
    void plainSwordKeepsQiAndFlameApartButQiSwordHoldsBoth() {
        assertTrue(out(anvil(enchanted(Items.IRON_SWORD, FLAME_SWORD_QI, 1), book(ModItems.QI_BOOK_1))).isEmpty());
        // The qi sword item accepts sword qi alongside flame qi, while a plain iron sword refused
        // the same pair just above.
        ItemStack qiSword = out(anvil(enchanted(ModItems.IRON_QI.get(), FLAME_SWORD_QI, 1), book(ModItems.QI_BOOK_1)));
        assertEquals(1, level(qiSword, SWORD_QI));
        assertEquals(1, level(qiSword, FLAME_SWORD_QI));
    }

    @Test
    void j05ActivationBookActivatesBlockAnvilAndSapling() {
        AnvilMenu menu = anvil(stack(Items.IRON_BLOCK), book(ModItems.ACTIVATION_BOOK));
        assertSame(ModBlocks.ENCHANTED_IRON_BLOCK_ITEM.get(), out(menu).getItem());
        // Activating an iron block costs 5; a damaged anvil becomes the activated anvil item, and
        // soul sand gives no result.
        assertEquals(5, menu.getCost());
        assertSame(ModBlocks.ACTIVATED_ANVIL_ITEM.get(), out(anvil(stack(Items.DAMAGED_ANVIL), book(ModItems.ACTIVATION_BOOK))).getItem());
        assertSame(ModBlocks.ACTIVATED_OAK_SAPLING_ITEM.get(), out(anvil(stack(Items.OAK_SAPLING), book(ModItems.ACTIVATION_BOOK))).getItem());
        assertTrue(out(anvil(stack(Items.SOUL_SAND), book(ModItems.ACTIVATION_BOOK))).isEmpty());
    }

    @Test
    void j06ActivatedAnvilTakesOneItemOnTheLeftAndDiscounts() {
        // Placing the activated anvil at AT before opening the menu routes the following use
        // through that block.
        level.setBlock(AT, ModBlocks.ACTIVATED_ANVIL.get().defaultBlockState(), 3);
        AnvilMenu menu = anvil(ItemStack.EMPTY, book(ModItems.ACTIVATION_BOOK));
        ItemStack blocks = new ItemStack(Items.IRON_BLOCK, 5);
        // Inserting five iron blocks moves one and leaves four in the held stack.
        menu.getSlot(0).safeInsert(blocks);
        assertEquals(4, blocks.getCount());
        assertSame(ModBlocks.ENCHANTED_IRON_BLOCK_ITEM.get(), out(menu).getItem());
        // The cost here is 4, against 5 for the same activation on an ordinary anvil in j05.
        assertEquals(4, menu.getCost());
    }

    @Test
    void activatedAnvilDiscountRoundsUp() {
        level.setBlock(AT, ModBlocks.ACTIVATED_ANVIL.get().defaultBlockState(), 3);
        // Gives 5 where the undiscounted level-3 price is 6.
        assertEquals(5, anvil(stack(Items.IRON_SWORD), book(ModItems.QI_BOOK_3)).getCost());
    }

    @Test
    void activatedAnvilChipsWhenItsDamageRollHits() {
        level.setBlock(AT, ModBlocks.ACTIVATED_ANVIL.get().defaultBlockState(), 3);
        // Repeats up to 200 uses and stops as soon as the block at AT changes, because damage is
        // rolled at random on each use.
        for (int use = 0; use < 200 && level.getBlockState(AT).is(ModBlocks.ACTIVATED_ANVIL.get()); use++) {
            Actions.takeResult(player, anvil(stack(Items.IRON_SWORD), book(ModItems.QI_BOOK_3)));
        }
        // The damage step maps the activated anvil to a chipped anvil with the same facing, so the
        // block ends chipped instead of disappearing.
        assertSame(Blocks.CHIPPED_ANVIL, level.getBlockState(AT).getBlock());
    }

    @Test
    void j07BooksAndEnchantmentsShowTranslatedNamesInTheirColours() {
        assertEquals(List.of("Enchanted Book", "Sword Qi III"), tooltip(book(ModItems.QI_BOOK_3)));
        Component echo = Enchantment.getFullname(holder(ECHO), 1);
        assertEquals("Echo", echo.getString());
        // Echo's name renders bold in colour 0, which is black.
        assertEquals(TextColor.fromRgb(0), echo.getStyle().color());
        assertTrue(echo.getStyle().bold());
        // The bow's tooltip holds only its item name and the enchantment line.
        assertEquals(List.of("Rainbow Bow", "Rainbow Bridge"), tooltip(enchanted(ModItems.RAINBOW_BOW.get(), RAINBOW_BRIDGE, 1)));
    }

    @Test
    void renamedRainbowBowKeepsItsName() {
        ItemStack bow = enchanted(ModItems.RAINBOW_BOW.get(), RAINBOW_BRIDGE, 1);
        bow.set(DataComponents.CUSTOM_NAME, Component.literal("Sky"));
        // A custom name replaces the default first tooltip line.
        assertEquals("Sky", tooltip(bow).get(0));
    }
}
