/*
 * Client-side key bindings for the mod's skills, registered on the mod bus and defaulting to Caps
 * Lock, R, V and X. During client setup the handler adds a per-tick listener and an empty-hand
 * right-click listener to the game bus. The tick listener turns key presses into network requests
 * or opens the radial menu. Some keys send several requests at once, and the server side decides
 * which of them take effect.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 客户端注册轨道技能按键，在 tick 里发送网络包。
 */

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class OrbitKeyHandler {

    /**
     * 径向菜单，默认 Caps Lock。
     */
    public static final KeyMapping RADIAL_MENU = new KeyMapping(
            "key.superenchantment.radial_menu",
            net.neoforged.neoforge.client.settings.KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_CAPSLOCK,
            "key.categories.superenchantment");

    /**
     * Default R; each press sends one orbit toggle request.
     */
    public static final KeyMapping TOGGLE_ORBIT = new KeyMapping(
            "key.superenchantment.toggle_orbit",
            net.neoforged.neoforge.client.settings.KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            "key.categories.superenchantment");

    /**
     * Default V.
     */
    public static final KeyMapping BURST_DASH = new KeyMapping(
            "key.superenchantment.burst_dash",
            net.neoforged.neoforge.client.settings.KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            "key.categories.superenchantment");

    /**
     * Default X.
     */
    public static final KeyMapping SWORD_ARRAY = new KeyMapping(
            "key.superenchantment.sword_array",
            net.neoforged.neoforge.client.settings.KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_X,
            "key.categories.superenchantment");

    private OrbitKeyHandler() {
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // A mapping must be registered here to show up in the controls screen and to receive
        // presses.
        event.register(RADIAL_MENU);
        event.register(TOGGLE_ORBIT);
        event.register(BURST_DASH);
        event.register(SWORD_ARRAY);
    }

    /**
     * 把客户端 tick 和空手右击监听注册到游戏总线。
     */
    @SubscribeEvent
    public static void clientSetup(net.neoforged.fml.event.lifecycle.FMLClientSetupEvent event) {
        // 客户端 tick 监听注册到游戏总线
        NeoForge.EVENT_BUS.addListener(OrbitKeyHandler::onClientTick);
        // 空手右击召回轨道物品
        NeoForge.EVENT_BUS.addListener(OrbitKeyHandler::onRightClickEmpty);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // Each loop drains every press buffered since the last tick, so several quick presses
        // within one tick each send their own packets.
        while (RADIAL_MENU.consumeClick()) {
            // 打开径向菜单
            RadialMenuHandler.openIfPossible();
        }
        while (TOGGLE_ORBIT.consumeClick()) {
            ModNetwork.sendToggleOrbit();
        }
        while (BURST_DASH.consumeClick()) {
            // 同键两功能：同时发爆发冲刺和末影冲刺包
            ModNetwork.sendBurstDash();
            ModNetwork.sendEnderDash();
        }
        while (SWORD_ARRAY.consumeClick()) {
            // 同键三功能：同时发剑阵、召唤和死亡冲刺包
            ModNetwork.sendSwordArray();
            ModNetwork.sendSummon();
            ModNetwork.sendDeathDash();
        }
    }

    /**
     * 空手右击召回轨道物品。
     */
    private static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        Player player = event.getEntity();
        // Returns early, without sending anything, when the event carries no player.
        if (player == null) {
            return;
        }
        // 主手持物不召回（仅空手）
        if (!player.getMainHandItem().isEmpty()) {
            return;
        }
        // Only the request is sent; whether anything is recalled is left to the server.
        ModNetwork.sendRetrieveOrbit();
        return;
    }
}
