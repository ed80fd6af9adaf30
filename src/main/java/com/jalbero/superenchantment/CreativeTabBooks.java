/*
 * Subscribes on the mod bus to the creative tab contents event. The handler is empty, so no tab
 * gains any items.
 */
package com.jalbero.superenchantment;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * 创造模式物品栏注入（目前不向任何标签页添加内容）。
 */
@EventBusSubscriber(modid = SuperEnchantment.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class CreativeTabBooks {

    private CreativeTabBooks() {}

    @SubscribeEvent
    public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
    }
}
