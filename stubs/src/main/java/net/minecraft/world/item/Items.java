// Stand-in for Minecraft's Items: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, under minecraft: ids; the axes are here for the axes tag. */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    /** Use raises the shield: it is held up (LivingEntity.isBlocking) until let go. */
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)) {
        @Override
        public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level,
                net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
            player.startUsingItem(hand);
            return net.minecraft.world.InteractionResultHolder.consume(player.getItemInHand(hand));
        }

        @Override
        public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
            return 72000;
        }
    });
    /**
     * A plain Item here, so using it does nothing; Minecraft's ender pearl is thrown on use and
     * puts the item on cooldown.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    /**
     * Neither apple has a food component here, so they cannot be eaten as in Minecraft.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties()));
    /**
     * This and the following plain Items through IRON_BLOCK are BlockItems in Minecraft; here they
     * cannot place a block.
     */
    public static final Item SOUL_SAND = register("soul_sand", new Item(new Item.Properties()));
    public static final Item ANVIL = register("anvil", new Item(new Item.Properties()));
    public static final Item CHIPPED_ANVIL = register("chipped_anvil", new Item(new Item.Properties()));
    public static final Item DAMAGED_ANVIL = register("damaged_anvil", new Item(new Item.Properties()));
    public static final Item FURNACE = register("furnace", new Item(new Item.Properties()));
    public static final Item OAK_SAPLING = register("oak_sapling", new Item(new Item.Properties()));
    public static final Item SPRUCE_SAPLING = register("spruce_sapling", new Item(new Item.Properties()));
    public static final Item BIRCH_SAPLING = register("birch_sapling", new Item(new Item.Properties()));
    public static final Item JUNGLE_SAPLING = register("jungle_sapling", new Item(new Item.Properties()));
    public static final Item ACACIA_SAPLING = register("acacia_sapling", new Item(new Item.Properties()));
    public static final Item DARK_OAK_SAPLING = register("dark_oak_sapling", new Item(new Item.Properties()));
    public static final Item CHERRY_SAPLING = register("cherry_sapling", new Item(new Item.Properties()));
    public static final Item IRON_BLOCK = register("iron_block", new Item(new Item.Properties()));
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new BlockItem(Blocks.CARVED_PUMPKIN, new Item.Properties()));
    public static final Item COAL_BLOCK = register("coal_block", new BlockItem(Blocks.COAL_BLOCK, new Item.Properties()));
    public static final Item DIAMOND_BLOCK = register("diamond_block", new BlockItem(Blocks.DIAMOND_BLOCK, new Item.Properties()));
    public static final Item EMERALD_BLOCK = register("emerald_block", new BlockItem(Blocks.EMERALD_BLOCK, new Item.Properties()));
    public static final Item GOLD_BLOCK = register("gold_block", new BlockItem(Blocks.GOLD_BLOCK, new Item.Properties()));
    public static final Item LAPIS_BLOCK = register("lapis_block", new BlockItem(Blocks.LAPIS_BLOCK, new Item.Properties()));
    public static final Item REDSTONE_BLOCK = register("redstone_block", new BlockItem(Blocks.REDSTONE_BLOCK, new Item.Properties()));
    public static final Item WOODEN_SWORD = register("wooden_sword", sword(Tiers.WOOD));
    public static final Item STONE_SWORD = register("stone_sword", sword(Tiers.STONE));
    public static final Item IRON_SWORD = register("iron_sword", sword(Tiers.IRON));
    public static final Item GOLDEN_SWORD = register("golden_sword", sword(Tiers.GOLD));
    public static final Item DIAMOND_SWORD = register("diamond_sword", sword(Tiers.DIAMOND));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new SwordItem(Tiers.NETHERITE,
            new Item.Properties().fireResistant().attributes(SwordItem.createAttributes(Tiers.NETHERITE, 3, -2.4F))));
    /**
     * The axes get no attribute modifiers here, so holding one adds no attack damage or speed,
     * unlike Minecraft's axes.
     */
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item STONE_AXE = register("stone_axe", new AxeItem(Tiers.STONE, new Item.Properties()));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item GOLDEN_AXE = register("golden_axe", new AxeItem(Tiers.GOLD, new Item.Properties()));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item NETHERITE_AXE = register("netherite_axe", new AxeItem(Tiers.NETHERITE, new Item.Properties().fireResistant()));

    static {
        // Vanilla item tags the mod reads; the host adds the mod's own entries from its data.
        tag(ItemTags.SWORDS, WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD);
        tag(ItemTags.AXES, WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE);
    }

    private static Item sword(Tier tier) {
        return new SwordItem(tier, new Item.Properties().attributes(SwordItem.createAttributes(tier, 3, -2.4F)));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private static void tag(TagKey<Item> tag, Item... items) {
        for (Item item : items) {
            BuiltInRegistries.ITEM.getOrCreateTag(tag).add(BuiltInRegistries.ITEM.wrapAsHolder(item));
        }
    }
}
