/*
 * Advances the QiStrand and DragonBreathCloud state of all the server's levels, one level at a
 * time, for each tickAll call; a null server does nothing.
 */
package com.jalbero.superenchantment;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * 跨维度 tick：服务端每次调用时推进所有维度的 QiStrand 与 DragonBreathCloud。
 */
public final class DimensionTicker {
    private DimensionTicker() {}
    private static boolean logged = false;

    public static void tickAll(MinecraftServer server) {
        if (server == null) return;
        if (!logged) {
            logged = true;
        }
        for (ServerLevel level : server.getAllLevels()) {
            QiStrand.tick(level);
            DragonBreathCloud.tickLevel(level);
        }
    }
}
