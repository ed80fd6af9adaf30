/*
 * Registers with JEI one recipe category that shows a book item, one extra material and any of six
 * listed swords combining into one of six mod swords. The same UID identifies both the plugin and
 * RECIPE_TYPE, which the category and the recipe registration share. registerRecipes copies
 * recipes of the matching class out of the running server's recipe manager, and
 * registerRecipeCatalysts links the category to a block item. The category draws the same fixed
 * layout for every recipe it is given.
 */
package com.jalbero.superenchantment.compat.jei;

import com.jalbero.superenchantment.ModItems;
import com.jalbero.superenchantment.QiBookItem;
import com.jalbero.superenchantment.SuperEnchantment;
import com.jalbero.superenchantment.SwordQiCraftingRecipe;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * JEI 集成：在 JEI 中展示自定义剑配方（道之书 + 材料 + 原版剑 → 意之剑）。
 */
@JeiPlugin
public class QiJeiIntegration implements IModPlugin {

    /**
     * Used both as the plugin id and as the recipe type id.
     */
    private static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("superenchantment", "sword_qi_crafting");

    /**
     * 配方类型：剑 + 道之书 → 意之剑。
     */
    public static final RecipeType<SwordQiCraftingRecipe> RECIPE_TYPE =
            new RecipeType<>(UID, SwordQiCraftingRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new SwordQiCategory(
                registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // This is null when no local server is running, so on that path no recipes are added and
        // the category stays empty.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return; // 没有本地服务器时直接跳过
        RecipeManager manager = server.m_129894_();
        List<SwordQiCraftingRecipe> recipes = new ArrayList<>();
        // Only SwordQiCraftingRecipe instances are kept. The list follows the manager's iteration
        // order.
        for (Recipe<?> r : manager.m_44051_()) {
            if (r instanceof SwordQiCraftingRecipe re) {
                recipes.add(re);
            }
        }
        // With no matches, nothing is registered and nothing is logged.
        if (!recipes.isEmpty()) {
            registration.addRecipes(RECIPE_TYPE, recipes);
            SuperEnchantment.LOGGER.info("[JEI] 已注册 {} 个自定义剑配方", recipes.size());
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // 工作台是这个配方的合成站
        registration.addRecipeCatalyst(new ItemStack(Blocks.f_50091_), RECIPE_TYPE);
    }

    /**
     * 配方分类。继承 AbstractRecipeCategory，尺寸 116 x 54。
     */
    public static class SwordQiCategory
            extends AbstractRecipeCategory<SwordQiCraftingRecipe> {

        public SwordQiCategory(IGuiHelper gui) {
            // The category area is 116 by 54, and every slot coordinate in setRecipe must fall
            // inside it.
            super(RECIPE_TYPE,
                    Component.m_237115_("jei.superenchantment.sword_qi"),
                    gui.createDrawableItemStack(new ItemStack(Blocks.f_50091_)),
                    116, 54);
        }

        /**
         * The recipe argument is never read. Every recipe is drawn with the same three inputs and
         * the same six possible outputs, so differences between recipes don't show here.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder,
                              SwordQiCraftingRecipe recipe,
                              IFocusGroup focuses) {
            // 输入槽 1：道之书
            builder.addSlot(RecipeIngredientRole.INPUT, 1, 19)
                    .addItemStack(qiBook());
            // 输入槽 2：附加材料
            builder.addSlot(RecipeIngredientRole.INPUT, 19, 1)
                    .addItemStack(new ItemStack(Items.f_42451_));
            // 输入槽 3：原版剑（任一）
            builder.addSlot(RecipeIngredientRole.INPUT, 37, 19)
                    .addItemStacks(allVanillaSwords());
            // 输出槽
            builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 19)
                    .addItemStacks(allCustomSwords());
            // 配方是无序的（材料顺序无所谓）
            builder.setShapeless(1, 1);
        }

        /**
         * Uses the item's own createBook stack when the registered item is a QiBookItem; otherwise
         * it falls back to a plain stack, so the slot is never empty.
         */
        private static ItemStack qiBook() {
            if (ModItems.QI_BOOK_1.get() instanceof QiBookItem qb) {
                return qb.createBook();
            }
            return new ItemStack(ModItems.QI_BOOK_1.get());
        }

        /**
         * Builds a new list of six stacks on each call, so nothing is shared between layouts.
         */
        private static List<ItemStack> allVanillaSwords() {
            List<ItemStack> list = new ArrayList<>();
            list.add(new ItemStack(Items.f_42420_));
            list.add(new ItemStack(Items.f_42425_));
            list.add(new ItemStack(Items.f_42383_));
            list.add(new ItemStack(Items.f_42430_));
            list.add(new ItemStack(Items.f_42388_));
            list.add(new ItemStack(Items.f_42393_));
            return list;
        }

        /**
         * Builds a new list of six stacks on each call, one per registered mod sword.
         */
        private static List<ItemStack> allCustomSwords() {
            List<ItemStack> list = new ArrayList<>();
            list.add(new ItemStack(ModItems.WOOD_QI.get()));
            list.add(new ItemStack(ModItems.STONE_QI.get()));
            list.add(new ItemStack(ModItems.IRON_QI.get()));
            list.add(new ItemStack(ModItems.GOLD_QI.get()));
            list.add(new ItemStack(ModItems.FROST_QI.get()));
            list.add(new ItemStack(ModItems.BLAZE_QI.get()));
            return list;
        }
    }
}
