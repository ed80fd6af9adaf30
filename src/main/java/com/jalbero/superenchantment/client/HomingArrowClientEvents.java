/*
 * On client logout, clears the homing-arrow targets and the rainbow HUD state, so nothing stale
 * carries over into the next world or server.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.HomingArrowClientTargets;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * 登出时清客户端 HUD 状态。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class HomingArrowClientEvents {

    private HomingArrowClientEvents() {
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // 清追踪目标和彩虹 HUD 状态
        HomingArrowClientTargets.clear();
        RainbowHudState.clear();
    }
}
