// Stand-in for Minecraft's Blocks: plain, the members the mod calls, registered under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** Hardness and blast resistance are the game's published values; other looks are not kept. */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noCollission()));
    /**
     * Logs here are plain blocks with no axis property, unlike Minecraft, where each log is a
     * rotated pillar with an axis state.
     */
    public static final Block OAK_LOG = simple("oak_log", 2.0F, 2.0F);
    public static final Block SPRUCE_LOG = simple("spruce_log", 2.0F, 2.0F);
    public static final Block BIRCH_LOG = simple("birch_log", 2.0F, 2.0F);
    public static final Block JUNGLE_LOG = simple("jungle_log", 2.0F, 2.0F);
    public static final Block ACACIA_LOG = simple("acacia_log", 2.0F, 2.0F);
    public static final Block DARK_OAK_LOG = simple("dark_oak_log", 2.0F, 2.0F);
    public static final Block CHERRY_LOG = simple("cherry_log", 2.0F, 2.0F);
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block DIAMOND_BLOCK = simple("diamond_block", 5.0F, 6.0F);
    public static final Block EMERALD_BLOCK = simple("emerald_block", 5.0F, 6.0F);
    public static final Block GOLD_BLOCK = simple("gold_block", 3.0F, 6.0F);
    public static final Block REDSTONE_BLOCK = simple("redstone_block", 5.0F, 6.0F);
    public static final Block COAL_BLOCK = simple("coal_block", 5.0F, 6.0F);
    public static final Block LAPIS_BLOCK = simple("lapis_block", 3.0F, 3.0F);
    /**
     * Campfires are plain blocks here, with none of Minecraft's lit, signal fire, waterlogged or
     * facing properties, so they never burn or cook.
     */
    public static final Block CAMPFIRE = simple("campfire", 2.0F, 2.0F);
    public static final Block SOUL_CAMPFIRE = simple("soul_campfire", 2.0F, 2.0F);
    public static final Block CARVED_PUMPKIN = simple("carved_pumpkin", 1.0F, 1.0F);
    public static final Block SANDSTONE = simple("sandstone", 0.8F, 0.8F);
    public static final Block RED_SANDSTONE = simple("red_sandstone", 0.8F, 0.8F);
    public static final Block CHISELED_SANDSTONE = simple("chiseled_sandstone", 0.8F, 0.8F);
    public static final Block CHISELED_RED_SANDSTONE = simple("chiseled_red_sandstone", 0.8F, 0.8F);
    public static final Block CUT_SANDSTONE = simple("cut_sandstone", 0.8F, 0.8F);
    public static final Block CUT_RED_SANDSTONE = simple("cut_red_sandstone", 0.8F, 0.8F);
    public static final Block SMOOTH_SANDSTONE = simple("smooth_sandstone", 2.0F, 6.0F);
    public static final Block SMOOTH_RED_SANDSTONE = simple("smooth_red_sandstone", 2.0F, 6.0F);
    public static final Block DIRT = simple("dirt", 0.5F, 0.5F);
    public static final Block COARSE_DIRT = simple("coarse_dirt", 0.5F, 0.5F);
    public static final Block ROOTED_DIRT = simple("rooted_dirt", 0.5F, 0.5F);
    /**
     * Grass block, podzol and mycelium lack Minecraft's snowy property in this stub.
     */
    public static final Block GRASS_BLOCK = simple("grass_block", 0.6F, 0.6F);
    public static final Block PODZOL = simple("podzol", 0.5F, 0.5F);
    public static final Block MYCELIUM = simple("mycelium", 0.6F, 0.6F);
    public static final Block DIRT_PATH = simple("dirt_path", 0.65F, 0.65F);
    public static final Block FARMLAND = simple("farmland", 0.6F, 0.6F);
    public static final Block MUD = simple("mud", 0.5F, 0.5F);
    public static final Block MUDDY_MANGROVE_ROOTS = simple("muddy_mangrove_roots", 0.7F, 0.7F);
    public static final Block CLAY = simple("clay", 0.6F, 0.6F);
    /**
     * Gravel and sand are plain blocks here, so unlike Minecraft they never fall when left
     * unsupported.
     */
    public static final Block GRAVEL = simple("gravel", 0.6F, 0.6F);
    public static final Block SAND = simple("sand", 0.5F, 0.5F);
    public static final Block RED_SAND = simple("red_sand", 0.5F, 0.5F);
    public static final Block SUSPICIOUS_SAND = simple("suspicious_sand", 0.25F, 0.25F);
    public static final Block GLOWSTONE = simple("glowstone", 0.3F, 0.3F);
    public static final Block REDSTONE_LAMP = simple("redstone_lamp", 0.3F, 0.3F);
    public static final Block LANTERN = simple("lantern", 3.5F, 3.5F);
    public static final Block SOUL_LANTERN = simple("soul_lantern", 3.5F, 3.5F);
    public static final Block SEA_LANTERN = simple("sea_lantern", 0.3F, 0.3F);
    public static final Block SHROOMLIGHT = simple("shroomlight", 1.0F, 1.0F);
    public static final Block OCHRE_FROGLIGHT = simple("ochre_froglight", 0.3F, 0.3F);
    public static final Block VERDANT_FROGLIGHT = simple("verdant_froglight", 0.3F, 0.3F);
    public static final Block PEARLESCENT_FROGLIGHT = simple("pearlescent_froglight", 0.3F, 0.3F);
    public static final Block VINE = register("vine", new VineBlock(Properties.of().strength(0.2F).noCollission().replaceable()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new MultifaceBlock(Properties.of().strength(0.2F).noCollission().replaceable()));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().strength(-1.0F, 3600000.8F).noCollission().replaceable()));
    public static final Block ANVIL = anvil("anvil");
    public static final Block CHIPPED_ANVIL = anvil("chipped_anvil");
    public static final Block DAMAGED_ANVIL = anvil("damaged_anvil");

    private static Block simple(String id, float destroyTime, float resistance) {
        return register(id, new Block(Properties.of().strength(destroyTime, resistance)));
    }

    /** An anvil block, in the minecraft:anvil block tag. */
    private static Block anvil(String id) {
        Block block = register(id, new AnvilBlock(Properties.of().strength(5.0F, 1200.0F)));
        // The anvil tag is filled in code as each anvil registers, while Minecraft fills block
        // tags from its data packs.
        BuiltInRegistries.BLOCK.getOrCreateTag(BlockTags.ANVIL).add(BuiltInRegistries.BLOCK.wrapAsHolder(block));
        return block;
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
