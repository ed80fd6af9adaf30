/*
 * When the server has finished starting, walks every recipe the server's recipe manager holds,
 * counting them and collecting the ids in the superenchantment namespace, then logs warnings only
 * when that collection is empty.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/** 启动时检查本模组配方是否加载，排查加载问题。 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RecipeDiagnostics {
    private RecipeDiagnostics() {
    }

    /**
     * Runs on the game event bus after startup, when data-pack recipes have already been loaded
     * into the recipe manager.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        RecipeManager manager = event.getServer().getRecipeManager();
        List<String> ours = new ArrayList<>();
        int total = 0;
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            total++;
            ResourceLocation id = holder.id();
            if (id == null) continue;
            // Only the namespace is compared, so superenchantment:foo is collected as "foo
            // [RecipeHolder]", the suffix being the holder's runtime simple class name.
            if ("superenchantment".equals(id.getNamespace())) {
                ours.add(id.getPath() + " [" + holder.getClass().getSimpleName() + "]");
            }
        }
        // Nothing is logged when at least one recipe matched.
        if (ours.isEmpty()) {
            SuperEnchantment.LOGGER.warn("[配方诊断] 警告：本模组配方数为 0，可能加载失败！");
        }

        if (ours.isEmpty()) {
            SuperEnchantment.LOGGER.warn("[配方诊断] ❌ 没有加载到任何本模组配方！ 请检查 data/superenchantment/recipes/*.json 是否被打进 jar。");
        }
    }
}
