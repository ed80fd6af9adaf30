/*
 * Registers the mod's blocks, the block item for each of them, and one creative-mode tab, all
 * through NeoForge deferred registers under the "superenchantment" namespace. Each block holder is
 * paired with a BlockItem (or CatNestItem) in ModItems.ITEMS under the same id. Each item supplier
 * resolves its block through the holder's get(), so it can only run after the block registry has
 * been filled. Static fields initialize top to bottom, so the grouping arrays must stay below the
 * holders they collect. The tab's display lambda gathers these holders, ModItems entries and an
 * enchantment lookup when the tab contents are built, and the order of its accept calls is the
 * order of entries in the tab.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 本模组方块与创造模式物品栏注册。
 */
public final class ModBlocks {

    /**
     * Registering here only stores suppliers; no Block object is constructed when this class
     * loads, only when the block registry is populated.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "superenchantment");

    /**
     * Creative tabs are registered by registry key with the same namespace, so the tab below gets
     * the id superenchantment:tab_905.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            "superenchantment"
    );

    /** 无功能的普通石质方块。 */
    public static final DeferredHolder<Block, Block> BLOCK_12342 = BLOCKS.register("12342", () -> new Block(
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F).sound(SoundType.STONE)
    ));

    /**
     * The supplier calls BLOCK_12342.get() lazily, so the block must already be bound in its
     * registry when items are registered; calling get() during class initialization would fail
     * because the holder is not yet bound.
     */
    public static final DeferredHolder<Item, Item> BLOCK_12342_ITEM = ModItems.ITEMS.register("12342", () -> new BlockItem(BLOCK_12342.get(), new Item.Properties()));

    /** 激活铁砧。 */
    public static final DeferredHolder<Block, Block> ACTIVATED_ANVIL = BLOCKS.register("activated_anvil", () -> new ActivatedAnvilBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .requiresCorrectToolForDrops()
                    .strength(5.0F, 1_200.0F)
                    .sound(SoundType.ANVIL)
                    .noOcclusion()
    ));

    /**
     * Plain BlockItem with default properties, so it stacks to the default maximum.
     */
    public static final DeferredHolder<Item, Item> ACTIVATED_ANVIL_ITEM = ModItems.ITEMS.register("activated_anvil", () -> new BlockItem(
            ACTIVATED_ANVIL.get(),
            new Item.Properties()
    ));

    /** 激活熔炉：点燃时亮度为 13。 */
    public static final DeferredHolder<Block, Block> ACTIVATED_FURNACE = BLOCKS.register("activated_furnace", () -> new ActivatedFurnaceBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(3.5F)
                    .sound(SoundType.STONE)
                    .lightLevel(state -> state.getValue(ActivatedFurnaceBlock.LIT) ? 13 : 0)
    ));

    /**
     * Placing this item puts down ActivatedFurnaceBlock, whose LIT state drives the lightLevel
     * function above: LIT true gives light 13, LIT false gives 0, evaluated per block state.
     */
    public static final DeferredHolder<Item, Item> ACTIVATED_FURNACE_ITEM = ModItems.ITEMS.register("activated_furnace", () -> new BlockItem(
            ACTIVATED_FURNACE.get(),
            new Item.Properties()
    ));

    /** 激活树苗：每种树木各一个，无碰撞、接受随机刻、瞬间破坏。 */
    public static final DeferredHolder<Block, Block> ACTIVATED_OAK_SAPLING = activatedSapling("activated_oak_sapling", ActivatedTreeKind.OAK);
    /**
     * Every sapling comes from the same helper, so the seven blocks share identical properties and
     * differ only in the ActivatedTreeKind handed to ActivatedSaplingBlock.
     */
    public static final DeferredHolder<Block, Block> ACTIVATED_SPRUCE_SAPLING = activatedSapling("activated_spruce_sapling", ActivatedTreeKind.SPRUCE);
    public static final DeferredHolder<Block, Block> ACTIVATED_BIRCH_SAPLING = activatedSapling("activated_birch_sapling", ActivatedTreeKind.BIRCH);
    public static final DeferredHolder<Block, Block> ACTIVATED_JUNGLE_SAPLING = activatedSapling("activated_jungle_sapling", ActivatedTreeKind.JUNGLE);
    public static final DeferredHolder<Block, Block> ACTIVATED_ACACIA_SAPLING = activatedSapling("activated_acacia_sapling", ActivatedTreeKind.ACACIA);
    public static final DeferredHolder<Block, Block> ACTIVATED_DARK_OAK_SAPLING = activatedSapling("activated_dark_oak_sapling", ActivatedTreeKind.DARK_OAK);
    public static final DeferredHolder<Block, Block> ACTIVATED_CHERRY_SAPLING = activatedSapling("activated_cherry_sapling", ActivatedTreeKind.CHERRY);

    /**
     * Each sapling item reuses its block's id, so block and item share one resource location, for
     * example superenchantment:activated_oak_sapling.
     */
    public static final DeferredHolder<Item, Item> ACTIVATED_OAK_SAPLING_ITEM = ModItems.ITEMS.register("activated_oak_sapling", () -> new BlockItem(ACTIVATED_OAK_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACTIVATED_SPRUCE_SAPLING_ITEM = ModItems.ITEMS.register("activated_spruce_sapling", () -> new BlockItem(ACTIVATED_SPRUCE_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACTIVATED_BIRCH_SAPLING_ITEM = ModItems.ITEMS.register("activated_birch_sapling", () -> new BlockItem(ACTIVATED_BIRCH_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACTIVATED_JUNGLE_SAPLING_ITEM = ModItems.ITEMS.register("activated_jungle_sapling", () -> new BlockItem(ACTIVATED_JUNGLE_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACTIVATED_ACACIA_SAPLING_ITEM = ModItems.ITEMS.register("activated_acacia_sapling", () -> new BlockItem(ACTIVATED_ACACIA_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACTIVATED_DARK_OAK_SAPLING_ITEM = ModItems.ITEMS.register("activated_dark_oak_sapling", () -> new BlockItem(ACTIVATED_DARK_OAK_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACTIVATED_CHERRY_SAPLING_ITEM = ModItems.ITEMS.register("activated_cherry_sapling", () -> new BlockItem(ACTIVATED_CHERRY_SAPLING.get(), new Item.Properties()));

    /**
     * Called from the field initializers above. It works there because BLOCKS is declared earlier
     * and a static method can run at any point during class initialization.
     */
    private static DeferredHolder<Block, Block> activatedSapling(String id, ActivatedTreeKind kind) {
        // The kind is captured by the lambda, so each registry supplier builds its own block bound
        // to one tree kind. PushReaction.DESTROY makes pistons break the sapling instead of moving
        // it.
        return BLOCKS.register(id, () -> new ActivatedSaplingBlock(kind, BlockBehaviour.Properties.of()
                .mapColor(MapColor.PLANT)
                .noCollission()
                .randomTicks()
                .instabreak()
                .sound(SoundType.GRASS)
                .pushReaction(PushReaction.DESTROY)));
    }

    /**
     * A raw DeferredHolder[] is created because Java cannot create generic arrays, so the
     * assignment is unchecked. Because static initializers run in textual order, moving this array
     * above the sapling fields would fill it with nulls. Index i here and in
     * ACTIVATED_SAPLING_ITEMS refers to the same tree kind, from 0 for oak to 6 for cherry.
     */
    public static final DeferredHolder<Block, Block>[] ACTIVATED_SAPLINGS = new DeferredHolder[]{
            ACTIVATED_OAK_SAPLING, ACTIVATED_SPRUCE_SAPLING, ACTIVATED_BIRCH_SAPLING, ACTIVATED_JUNGLE_SAPLING,
            ACTIVATED_ACACIA_SAPLING, ACTIVATED_DARK_OAK_SAPLING, ACTIVATED_CHERRY_SAPLING
    };

    /**
     * The tab iterates this array, so its order is the display order of the sapling items.
     */
    public static final DeferredHolder<Item, Item>[] ACTIVATED_SAPLING_ITEMS = new DeferredHolder[]{
            ACTIVATED_OAK_SAPLING_ITEM, ACTIVATED_SPRUCE_SAPLING_ITEM, ACTIVATED_BIRCH_SAPLING_ITEM, ACTIVATED_JUNGLE_SAPLING_ITEM,
            ACTIVATED_ACACIA_SAPLING_ITEM, ACTIVATED_DARK_OAK_SAPLING_ITEM, ACTIVATED_CHERRY_SAPLING_ITEM
    };

    /**
     * Hardness 5 and blast resistance 6, and drops need the correct tool. Enchanted refined steel
     * and plain refined steel use the same property chain.
     */
    public static final DeferredHolder<Block, Block> ENCHANTED_IRON_BLOCK = BLOCKS.register("enchanted_iron_block", () -> new Block(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_IRON_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_iron_block", () -> new BlockItem(
            ENCHANTED_IRON_BLOCK.get(),
            new Item.Properties()
    ));

    /**
     * ofFullCopy takes every behaviour property of the vanilla diamond block (hardness,
     * resistance, sound, map color, tool requirement), so this block tracks the vanilla values
     * instead of fixing its own.
     */
    public static final DeferredHolder<Block, Block> ENCHANTED_DIAMOND_BLOCK = BLOCKS.register("enchanted_diamond_block", () -> new Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_BLOCK)
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_DIAMOND_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_diamond_block", () -> new BlockItem(
            ENCHANTED_DIAMOND_BLOCK.get(),
            new Item.Properties()
    ));

    /**
     * Same full copy, from the vanilla emerald block. The gold, redstone, coal and lapis variants
     * below follow the same pattern with their own vanilla source.
     */
    public static final DeferredHolder<Block, Block> ENCHANTED_EMERALD_BLOCK = BLOCKS.register("enchanted_emerald_block", () -> new Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.EMERALD_BLOCK)
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_EMERALD_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_emerald_block", () -> new BlockItem(
            ENCHANTED_EMERALD_BLOCK.get(),
            new Item.Properties()
    ));

    public static final DeferredHolder<Block, Block> ENCHANTED_GOLD_BLOCK = BLOCKS.register("enchanted_gold_block", () -> new Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.GOLD_BLOCK)
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_GOLD_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_gold_block", () -> new BlockItem(
            ENCHANTED_GOLD_BLOCK.get(),
            new Item.Properties()
    ));

    public static final DeferredHolder<Block, Block> ENCHANTED_REDSTONE_BLOCK = BLOCKS.register("enchanted_redstone_block", () -> new Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.REDSTONE_BLOCK)
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_REDSTONE_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_redstone_block", () -> new BlockItem(
            ENCHANTED_REDSTONE_BLOCK.get(),
            new Item.Properties()
    ));

    public static final DeferredHolder<Block, Block> ENCHANTED_COAL_BLOCK = BLOCKS.register("enchanted_coal_block", () -> new Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.COAL_BLOCK)
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_COAL_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_coal_block", () -> new BlockItem(
            ENCHANTED_COAL_BLOCK.get(),
            new Item.Properties()
    ));

    public static final DeferredHolder<Block, Block> ENCHANTED_LAPIS_BLOCK = BLOCKS.register("enchanted_lapis_block", () -> new Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.LAPIS_BLOCK)
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_LAPIS_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_lapis_block", () -> new BlockItem(
            ENCHANTED_LAPIS_BLOCK.get(),
            new Item.Properties()
    ));

    /**
     * Unlike the enchanted blocks above it, this one has no vanilla counterpart, so its properties
     * are spelled out by hand. It is also the last entry of ENCHANTED_BLOCK_ITEMS.
     */
    public static final DeferredHolder<Block, Block> ENCHANTED_REFINED_STEEL_BLOCK = BLOCKS.register("enchanted_refined_steel_block", () -> new Block(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()
    ));

    public static final DeferredHolder<Item, Item> ENCHANTED_REFINED_STEEL_BLOCK_ITEM = ModItems.ITEMS.register("enchanted_refined_steel_block", () -> new BlockItem(
            ENCHANTED_REFINED_STEEL_BLOCK.get(),
            new Item.Properties()
    ));

    /** 所有附灵方块物品，供创造标签统一收集。 */
    public static final DeferredHolder<Item, Item>[] ENCHANTED_BLOCK_ITEMS = new DeferredHolder[]{
            ENCHANTED_IRON_BLOCK_ITEM,
            ENCHANTED_DIAMOND_BLOCK_ITEM,
            ENCHANTED_EMERALD_BLOCK_ITEM,
            ENCHANTED_GOLD_BLOCK_ITEM,
            ENCHANTED_REDSTONE_BLOCK_ITEM,
            ENCHANTED_COAL_BLOCK_ITEM,
            ENCHANTED_LAPIS_BLOCK_ITEM,
            ENCHANTED_REFINED_STEEL_BLOCK_ITEM
    };

    /** 番铁块。 */
    public static final DeferredHolder<Block, Block> REFINED_STEEL_BLOCK = BLOCKS.register("refined_steel_block", () -> new Block(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(5.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()
    ));

    /**
     * noOcclusion stops the nest from hiding neighbouring faces. strength(1.2F) sets both hardness
     * and blast resistance to 1.2. No requiresCorrectToolForDrops call is made here, unlike the
     * metal blocks.
     */
    public static final DeferredHolder<Block, Block> CAT_NEST = BLOCKS.register("cat_nest", () -> new CatNestBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(1.2F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
    ));

    /**
     * Uses CatNestItem instead of BlockItem and limits stacks to one, so every nest item occupies
     * its own slot.
     */
    public static final DeferredHolder<Item, Item> CAT_NEST_ITEM = ModItems.ITEMS.register("cat_nest", () -> new CatNestItem(
            CAT_NEST.get(),
            new Item.Properties().stacksTo(1)
    ));

    /**
     * Declared after the cat nest entries even though its block comes earlier; the registry id,
     * not the declaration position, links item and block.
     */
    public static final DeferredHolder<Item, Item> REFINED_STEEL_BLOCK_ITEM = ModItems.ITEMS.register("refined_steel_block", () -> new BlockItem(
            REFINED_STEEL_BLOCK.get(),
            new Item.Properties()
    ));

    /**
     * 模组分类标签：列出本模组的方块、物品与附魔书，彩虹弓附带彩虹桥附魔。
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB_905 = CREATIVE_MODE_TABS.register(
            "tab_905",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.superenchantment.tab_905"))
                    .icon(() -> tabIcon())
                    .displayItems((params, output) -> {
                        // The lambda runs each time the tab contents are built, and each accept
                        // appends one entry in call order.
                        output.accept(BLOCK_12342_ITEM.get());
                        // Books go through addBook so that they appear as the stack produced by
                        // createBook rather than a bare item stack.
                        addBook(output, ModItems.ACTIVATION_BOOK.get());
                        // Iterates ENCHANTED_BLOCK_ITEMS in array order, iron first and enchanted
                        // refined steel last.
                        for (DeferredHolder<Item, Item> enchantedBlock : ENCHANTED_BLOCK_ITEMS) {
                            output.accept(enchantedBlock.get());
                        }
                        output.accept(ACTIVATED_ANVIL_ITEM.get());
                        output.accept(ACTIVATED_FURNACE_ITEM.get());
                        for (DeferredHolder<Item, Item> saplingItem : ACTIVATED_SAPLING_ITEMS) {
                            output.accept(saplingItem.get());
                        }

                        output.accept(ModItems.RAINBOW_BRIDGE.get());
                        output.accept(ModItems.RAINBOW_SWORD.get());
                        // The bow stack is rebuilt on every display using the registry access in
                        // params, so it reflects the enchantment registry active at that moment.
                        output.accept(rainbowBowForTab(params));
                        output.accept(ModItems.RAINBOW_STAR.get());
                        output.accept(ModItems.RAINBOW_FUR.get());
                        output.accept(CAT_NEST_ITEM.get());
                        output.accept(ModItems.REFINED_STEEL_INGOT.get());
                        // The plain refined steel block is listed after the ingot, separately from
                        // the enchanted blocks array.
                        output.accept(REFINED_STEEL_BLOCK_ITEM.get());

                        for (DeferredHolder<Item, Item> armor : ModItems.REFINED_STEEL_ARMOR) {
                            output.accept(armor.get());
                        }

                        // Same instanceof check as addBook, written inline: entries that are not
                        // QiBookItem are skipped without any error.
                        for (DeferredHolder<Item, Item> book : ModItems.QI_BOOKS) {
                            if (book.get() instanceof QiBookItem qi) {
                                output.accept(qi.createBook());
                            }
                        }

                        addBook(output, ModItems.FLAME_QI_BOOK.get());
                        addBook(output, ModItems.TNT_ARROW_BOOK.get());
                        // Tiered book arrays are added in full, in array order, so every level of
                        // the book gets its own tab entry.
                        for (DeferredHolder<Item, Item> book : ModItems.OVERCHARGE_BOOKS) {
                            addBook(output, book.get());
                        }
                        for (DeferredHolder<Item, Item> book : ModItems.RAPID_FIRE_BOOKS) {
                            addBook(output, book.get());
                        }
                        addBook(output, ModItems.ORBIT_BOOK.get());
                        addBook(output, ModItems.BURST_STEP_BOOK.get());
                        addBook(output, ModItems.BURST_DASH_BOOK.get());
                        addBook(output, ModItems.ENDER_DASH_BOOK.get());
                        addBook(output, ModItems.LIGHT_BOOK.get());
                        addBook(output, ModItems.STICKY_SOLES_BOOK.get());
                        addBook(output, ModItems.BLEEDING_CURSE_BOOK.get());
                        addBook(output, ModItems.DEATH_DASH_BOOK.get());
                        addBook(output, ModItems.ECHO_BOOK.get());
                        for (DeferredHolder<Item, Item> book : ModItems.INTIMIDATE_BOOKS) {
                            addBook(output, book.get());
                        }
                        for (DeferredHolder<Item, Item> book : ModItems.FROST_BLADE_BOOKS) {
                            addBook(output, book.get());
                        }
                        addBook(output, ModItems.CHAIN_LIGHTNING_BOOK.get());
                        addBook(output, ModItems.BLOODTHIRST_BOOK.get());
                        addBook(output, ModItems.UNDEAD_BOOK.get());
                        addBook(output, ModItems.EXPERIENCE_GAMBLER_BOOK.get());
                        addBook(output, ModItems.SWORD_SPIRIT_BOOK.get());
                        addBook(output, ModItems.HOMING_ARROW_BOOK.get());
                        for (DeferredHolder<Item, Item> book : ModItems.LIGHT_ARROW_BOOKS) {
                            addBook(output, book.get());
                        }
                        addBook(output, ModItems.IRON_GUARDIAN_BOOK.get());
                        addBook(output, ModItems.SWORD_ARRAY_BOOK.get());
                        addBook(output, ModItems.SUPER_ARMOR_BOOK.get());
                        for (DeferredHolder<Item, Item> book : ModItems.BLESSING_BOOKS) {
                            addBook(output, book.get());
                        }
                        for (DeferredHolder<Item, Item> book : ModItems.COUNTERATTACK_BOOKS) {
                            addBook(output, book.get());
                        }
                        addBook(output, ModItems.SUMMON_BOOK.get());
                        addBook(output, ModItems.FEATHER_FALL_BOOK.get());

                        // Launchers and the items after them are added as default stacks, without
                        // createBook or enchantment handling.
                        for (DeferredHolder<Item, Item> launcher : ModItems.LAUNCHERS) {
                            output.accept(launcher.get());
                        }
                        output.accept(ModItems.WOOD_QI.get());
                        output.accept(ModItems.STONE_QI.get());
                        output.accept(ModItems.IRON_QI.get());
                        output.accept(ModItems.GOLD_QI.get());
                        output.accept(ModItems.FROST_QI.get());
                        output.accept(ModItems.BLAZE_QI.get());
                        output.accept(ModItems.DRAGON_SWORD.get());
                        output.accept(ModItems.ENDER_ARROW.get());
                    })
                    .build()
    );

    /**
     * Adds nothing when the item is not a QiBookItem, so a holder bound to some other item type
     * silently drops out of the tab instead of throwing.
     */
    private static void addBook(CreativeModeTab.Output output, Item item) {
        // createBook builds the stack shown in the tab; a plain new ItemStack(item) would bypass
        // whatever createBook sets up.
        if (item instanceof QiBookItem qi) {
            output.accept(qi.createBook());
        }
    }

    /**
     * Builds the rainbow bow shown in the tab, enchanted with the rainbow bridge enchantment at
     * level 1. Enchantments live in a registry that must be looked up, so the lookup from the
     * display parameters is tried first. ModEnchantments.holder serves as a fallback.
     */
    private static ItemStack rainbowBowForTab(CreativeModeTab.ItemDisplayParameters params) {
        ItemStack stack = new ItemStack(ModItems.RAINBOW_BOW.get());
        // Null means no enchantment holder has been found yet. It stays null if both sources below
        // come up empty.
        Holder<net.minecraft.world.item.enchantment.Enchantment> holder = null;

        // orElse(null) turns an absent enchantment registry into null instead of throwing, letting
        // the fallback below handle it.
        HolderLookup.RegistryLookup<net.minecraft.world.item.enchantment.Enchantment> lookup = params.holders()
                .lookup(Registries.ENCHANTMENT)
                .orElse(null);
        if (lookup != null) {
            holder = lookup.get(ModEnchantments.RAINBOW_BRIDGE).orElse(null);
        }
        // Reached when the registry lookup is missing or lacks the RAINBOW_BRIDGE key.
        if (holder == null) {
            holder = ModEnchantments.holder(ModEnchantments.RAINBOW_BRIDGE);
        }
        // If neither source yields a holder, the tab receives an unenchanted bow, and
        // applyRainbowDurability is skipped for that stack as well.
        if (holder != null) {
            // Enchanting happens before applyRainbowDurability is called on the same stack, so the
            // durability step always sees a stack that already holds the enchantment.
            stack.enchant(holder, 1);
            RainbowBridgeEvents.applyRainbowDurability(stack);
        }
        return stack;
    }

    /**
     * Called through the icon supplier, so QI_BOOK_1 is resolved only when the icon is first
     * needed, after items are registered. A QiBookItem is shown via createBook; any other item
     * falls back to a plain stack.
     */
    private static ItemStack tabIcon() {
        if (ModItems.QI_BOOK_1.get() instanceof QiBookItem book) {
            return book.createBook();
        }
        return new ItemStack(ModItems.QI_BOOK_1.get());
    }

    /**
     * The private constructor keeps the class from being instantiated; it only carries static
     * registrations.
     */
    private ModBlocks() {
    }
}
