/*
 * Runs the mod's blocks and items in a test world and checks what happens. Each test puts an item
 * in the player's main hand and places it, or acts on it through player actions or direct block
 * calls. It then advances the world by ticks and checks the block states, entities or stacks that
 * result. The helpers share the base class's level and player: one places an item, one compares a
 * block's type, one grows a sapling through two steps, and one runs the tree feature as world
 * generation would.
 */
package com.jalbero.superenchantment;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Actions;

import static org.junit.jupiter.api.Assertions.*;

/** J62 furnace, J63 saplings, J64 world-gen trees, J66 cat nest, J69 creative tab, J11 ender arrow recipe. */
class WorldBlocksTest extends ModTestBase {
    /**
     * Ground-level spot where most tests build; the nest tests look for cats and dropped items
     * within one block of it.
     */
    static final BlockPos O = new BlockPos(0, 64, 0);

    /**
     * Replaces whatever the player holds with the item, then fails the test at once if placing it
     * at pos is refused.
     */
    private void place(ItemLike item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(item));
        assertTrue(Actions.placeBlock(player, pos));
    }

    private boolean is(BlockPos pos, Block block) {
        return level.getBlockState(pos).is(block);
    }

    /** Two growth steps, as random ticks or bone meal give them: stage 1, then the tree. */
    private void grow(BlockPos pos) {
        // The state is read again on each pass because the first step changes it. The cast fails
        // if the block at pos is no longer a sapling.
        for (int step = 0; step < 2; step++) {
            BlockState state = level.getBlockState(pos);
            ((SaplingBlock) state.getBlock()).advanceTree(level, pos, state, level.random);
        }
    }

    private boolean worldGenTree(Block log, BlockPos pos) {
        // Only the log varies; the leaves are always oak, so tests tell trees apart by their log
        // block.
        TreeConfiguration config = new TreeConfiguration(BlockStateProvider.simple(log), BlockStateProvider.simple(Blocks.OAK_LEAVES));
        // Goes through a WorldGenRegion, as generation does, and returns the feature's success
        // flag.
        return Feature.TREE.place(new FeaturePlaceContext<>(new WorldGenRegion(level), level.random, pos, config));
    }

    // J62
    @Test
    void activatedFurnaceBurnsFuelTwiceAsLong() {
        // A new item registered with a 50-tick burn time. Twice as long is 100 ticks, so the
        // furnace must still be lit after 99 ticks and out after 101 (99 + 2).
        Item fuel = new Item(new Item.Properties());
        AbstractFurnaceBlockEntity.getFuel().put(fuel, 50);
        place(ModBlocks.ACTIVATED_FURNACE_ITEM.get(), O);
        // Using the top face opens the furnace screen, which must then be the player's container
        // menu.
        Actions.useOnBlock(player, O, Direction.UP);
        FurnaceMenu menu = assertInstanceOf(FurnaceMenu.class, player.containerMenu);
        // Slot 0 is the furnace input and slot 1 its fuel.
        menu.getSlot(0).set(stack(Items.IRON_BLOCK));
        menu.getSlot(1).set(new ItemStack(fuel));
        tick(99);
        assertTrue(level.getBlockState(O).getValue(AbstractFurnaceBlock.LIT));
        // The one fuel item is already used up by tick 99, so the flame still seen then comes from
        // its remaining burn time.
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        tick(2);
        assertFalse(level.getBlockState(O).getValue(AbstractFurnaceBlock.LIT));
    }

    // J63
    @Test
    void activatedSaplingGrowsGiantSpruce() {
        place(ModBlocks.ACTIVATED_SPRUCE_SAPLING_ITEM.get(), O);
        grow(O);
        // A log at x+1, z+1 shows the trunk spreads beyond the sapling's own column. The log 55
        // blocks up shows the trunk is at least 56 blocks tall.
        assertTrue(is(O.offset(1, 3, 1), Blocks.SPRUCE_LOG));
        assertTrue(is(O.above(55), Blocks.SPRUCE_LOG));
    }

    @Test
    void giantSpruceStopsBelowTheBuildLimit() {
        // Planted at y 280, the trunk has a log at y 313 but none at y 314, so it is cut short
        // here, unlike the 56-block trunk at y 64.
        BlockPos high = new BlockPos(0, 280, 0);
        place(ModBlocks.ACTIVATED_SPRUCE_SAPLING_ITEM.get(), high);
        grow(high);
        assertTrue(is(high.above(33), Blocks.SPRUCE_LOG));
        assertFalse(is(high.above(34), Blocks.SPRUCE_LOG));
    }

    // J64
    @Test
    void worldGenTreeBecomesGiantOnALaterTick() {
        assertTrue(worldGenTree(Blocks.OAK_LOG, O));
        // The feature reports success yet leaves the spot empty; the giant appears only after the
        // next tick.
        assertTrue(level.getBlockState(O).isAir());
        tick(1);
        // Logs at (1, 2, 1) and (-1, 0, -1) show the trunk spans at least three blocks each way
        // around the spot.
        assertTrue(is(O.offset(1, 2, 1), Blocks.OAK_LOG));
        assertTrue(is(O.offset(-1, 0, -1), Blocks.OAK_LOG));
    }

    @Test
    void worldGenJungleGiantsKeepApartAndStayInJungle() {
        // A reference holder keyed as jungle makes the level report that biome. The Holder.direct
        // used later has no key, so the level then counts as outside the jungle.
        level.biome = new Holder.Reference<>(Biomes.JUNGLE, new Biome());
        // near is 9 blocks from O along x and elsewhere is 60 blocks from it; only near is close
        // enough to clash with the giant at O.
        BlockPos near = new BlockPos(9, 64, 0), elsewhere = new BlockPos(60, 64, 0);
        assertTrue(worldGenTree(Blocks.JUNGLE_LOG, O));
        // Succeeds even though no giant is ever built here, as the air at near after the tick
        // shows.
        assertTrue(worldGenTree(Blocks.JUNGLE_LOG, near));
        level.biome = Holder.direct(new Biome());
        assertTrue(worldGenTree(Blocks.JUNGLE_LOG, elsewhere));
        // Outside the jungle the tree is placed at once and stays short: there is a log 3 blocks
        // up but none 8 up.
        assertTrue(is(elsewhere.above(3), Blocks.JUNGLE_LOG));
        assertFalse(is(elsewhere.above(8), Blocks.JUNGLE_LOG));
        tick(1);
        // After one tick the giant at O has a log 39 blocks up, while near is still air.
        assertTrue(is(O.above(39), Blocks.JUNGLE_LOG));
        assertTrue(level.getBlockState(near).isAir());
    }

    // J66
    private Cat cat(Vec3 at) {
        // Moves the cat before adding it, so it enters the world already at that point.
        Cat cat = ModEntities.RAINBOW_TAIL_CAT.get().create(level);
        cat.moveTo(at);
        level.addFreshEntity(cat);
        return cat;
    }

    private CatNestBlockEntity nest(BlockPos pos) {
        return (CatNestBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void catNestStoresAndReleasesACat() {
        place(ModBlocks.CAT_NEST_ITEM.get(), O);
        Cat cat = cat(Vec3.atCenterOf(O));
        // Five ticks let the nest take in a cat standing in its block; the entity is removed and
        // counted as stored.
        tick(5);
        assertTrue(cat.isRemoved());
        assertEquals(1, nest(O).storedCount());
        // Using the nest lets the cat out within one block of it.
        Actions.useOnBlock(player, O, Direction.UP);
        assertEquals(0, nest(O).storedCount());
        List<RainbowTailCatEntity> out = level.getEntitiesOfClass(RainbowTailCatEntity.class, new AABB(O).inflate(1));
        assertEquals(1, out.size());
        // The released cat stays within reach of the nest for ten ticks but is not taken in again.
        tick(10);
        assertFalse(out.get(0).isRemoved(), "a released cat is not taken back at once");
    }

    @Test
    void catNestLuresDistantCatsAndHoldsFour() {
        place(ModBlocks.CAT_NEST_ITEM.get(), O);
        // This cat stands 6 blocks from O along x (6.5 - 0.5), beyond the one-block box, yet the
        // last check shows it is still drawn towards the nest.
        Cat far = cat(new Vec3(6.5, 64, 0.5));
        // Five cats for a nest that holds four: four are stored and one stays in the world.
        for (int i = 0; i < 5; i++) {
            cat(Vec3.atCenterOf(O));
        }
        tick(5);
        assertEquals(4, nest(O).storedCount());
        assertEquals(1, level.getEntitiesOfClass(Cat.class, new AABB(O).inflate(1)).size());
        assertFalse(far.isRemoved());
        // A distance of zero, with a 1e-9 tolerance, means the cat's path target is exactly the
        // nest's centre.
        assertEquals(0, far.getNavigation().getTarget().distanceTo(Vec3.atCenterOf(O)), 1e-9);
    }

    @Test
    void brokenNestCarriesItsCatsToANewPlace() {
        place(ModBlocks.CAT_NEST_ITEM.get(), O);
        cat(Vec3.atCenterOf(O));
        tick(5);
        BlockState state = level.getBlockState(O);
        // Calls playerWillDestroy before removeBlock, the order used when a player breaks a block,
        // so the nest's block entity and its cat still exist at that point.
        state.getBlock().playerWillDestroy(level, O, state, player);
        level.removeBlock(O, false);
        // The dropped nest item carries its cat: placed 20 blocks away, it gives a nest that
        // already stores one.
        ItemStack dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(O).inflate(1)).get(0).getItem();
        BlockPos there = new BlockPos(20, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, dropped);
        assertTrue(Actions.placeBlock(player, there));
        assertEquals(1, nest(there).storedCount());
    }

    // J69
    @Test
    void creativeTabListsTheModsBooksAndItems() {
        List<ItemStack> items = ModBlocks.TAB_905.get().getDisplayItems();
        // Every registered mod item must appear in the tab; the item's id is the failure message.
        for (var item : ModItems.ITEMS.getEntries()) {
            assertTrue(items.stream().anyMatch(s -> s.is(item.get())), item.getId().toString());
        }
        ItemStack echo = items.stream().filter(s -> s.is(ModItems.ECHO_BOOK.get())).findFirst().orElseThrow();
        // The tab's echo book holds one entry in its StoredEnchantments list of compound tags (NBT
        // type 10).
        assertEquals(1, ItemStackCompat.getCustomTag(echo).getList("StoredEnchantments", 10).size());
        ItemStack bow = items.stream().filter(s -> s.is(ModItems.RAINBOW_BOW.get())).findFirst().orElseThrow();
        // The bow in the tab already carries Rainbow Bridge at level 1.
        assertEquals(1, ModEnchantments.level(bow, ModEnchantments.RAINBOW_BRIDGE));
    }

    // J11
    @Test
    void enderArrowRecipeCraftsFromOnePearlAndOneArrow() {
        // One pearl and one arrow make an ender arrow. The next two lines show that an extra pearl
        // or an extra item gives an empty result, so the recipe needs exactly these two items.
        assertTrue(Actions.craft(player, 2, 1, List.of(stack(Items.ENDER_PEARL), stack(Items.ARROW))).is(ModItems.ENDER_ARROW.get()));
        assertTrue(Actions.craft(player, 3, 1, List.of(stack(Items.ENDER_PEARL), stack(Items.ENDER_PEARL), stack(Items.ARROW))).isEmpty());
        assertTrue(Actions.craft(player, 3, 1, List.of(stack(Items.ENDER_PEARL), stack(Items.ARROW), stack(Items.REDSTONE))).isEmpty());
    }
}
