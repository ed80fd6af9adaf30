/*
 * Checks the mod's crafting recipes by filling a 3x3 grid through Actions.craft and inspecting the
 * output stack. It also checks the recipe diagnostics printed when the server starts. Grids
 * shorter than nine are padded with empty stacks at the end, so the given items fill the first
 * slots in order. The log check swaps System.err for a buffer while posting ServerStartedEvent,
 * then restores it.
 */
package com.jalbero.superenchantment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.Host;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

/** J08-J10: the mod's crafting recipes in the 3x3 grid; J12: the recipe check on server start. */
class CraftingTest extends ModTestBase {

    /**
     * Pads the given items with empty stacks up to nine and crafts; the result is empty when no
     * recipe matches.
     */
    private ItemStack craft(ItemStack... items) {
        List<ItemStack> grid = new ArrayList<>(List.of(items));
        while (grid.size() < 9) {
            grid.add(ItemStack.EMPTY);
        }
        return Actions.craft(player, 3, 3, grid);
    }

    /**
     * Builds a ring of eight copies of item around the given stack at index 4, the centre of the
     * grid.
     */
    private static ItemStack[] eight(ItemLike item, ItemStack middle) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = i == 4 ? middle : new ItemStack(item);
        }
        return grid;
    }

    private static ItemStack qiBook(int level) {
        // QI_BOOKS is indexed from 0, so level 3 reads index 2.
        return ((QiBookItem) ModItems.QI_BOOKS[level - 1].get()).createBook();
    }

    @Test
    void j08QiBookRedstoneAndSwordMakeTheQiSwordAtTheBooksLevel() {
        // A level-3 book with redstone and a diamond sword must yield the frost qi sword carrying
        // the book's level 3 of sword qi.
        ItemStack sword = craft(qiBook(3), stack(Items.REDSTONE), stack(Items.DIAMOND_SWORD));
        assertSame(ModItems.FROST_QI.get(), sword.getItem());
        assertEquals(3, ModEnchantments.level(sword, ModEnchantments.SWORD_QI));
    }

    @Test
    void qiSwordRecipeWantsExactlyOneOfEach() {
        // Two redstone, or an already qi sword in place of a plain one, must both give an empty
        // result.
        assertTrue(craft(qiBook(1), stack(Items.REDSTONE), stack(Items.REDSTONE), stack(Items.IRON_SWORD)).isEmpty());
        assertTrue(craft(qiBook(1), stack(Items.REDSTONE), stack(ModItems.IRON_QI.get())).isEmpty());
    }

    @Test
    void j09EightRefinedSteelIngotsAndABookMakeTheIronGuardianBook() {
        ItemStack book = craft(eight(ModItems.REFINED_STEEL_INGOT.get(), stack(Items.BOOK)));
        assertSame(ModItems.IRON_GUARDIAN_BOOK.get(), book.getItem());
    }

    @Test
    void ironGuardianRecipeRefusesAnyOtherItem() {
        ItemStack[] grid = eight(ModItems.REFINED_STEEL_INGOT.get(), stack(Items.BOOK));
        // Swapping one ingot for redstone breaks the ring, so nothing is crafted.
        grid[0] = stack(Items.REDSTONE);
        assertTrue(craft(grid).isEmpty());
    }

    @Test
    void j10EightSoulSandAndActivationBookMakeTheEchoBook() {
        ItemStack activation = ((QiBookItem) ModItems.ACTIVATION_BOOK.get()).createBook();
        assertSame(ModItems.ECHO_BOOK.get(), craft(eight(Items.SOUL_SAND, activation)).getItem());
    }

    @Test
    void echoRecipeNeedsTheActivationBookNotAPlainOne() {
        assertTrue(craft(eight(Items.SOUL_SAND, stack(Items.BOOK))).isEmpty());
    }

    @Test
    void j12ServerStartWarnsWhenNoModRecipeLoaded() {
        // A fresh server must log the expected warning text, while the host server must print
        // nothing carrying the diagnostic tag.
        assertTrue(serverStartLog(new MinecraftServer()).contains("没有加载到任何本模组配方"));
        assertFalse(serverStartLog(host.server).contains("[配方诊断]"));
    }

    private static String serverStartLog(MinecraftServer server) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep the non-ASCII warning text intact in the buffer; the finally
        // block restores the real stream even if a handler throws.
        System.setErr(new PrintStream(log, true, UTF_8));
        try {
            Host.post(new ServerStartedEvent(server));
        } finally {
            System.setErr(err);
        }
        return log.toString(UTF_8);
    }
}
