/*
 * Static holder for the local player's rainbow value and blessed flag. set overwrites both
 * together, the accessors read them back for drawing, and clear returns them to 0 and false, which
 * are also their starting values.
 */
package com.jalbero.superenchantment.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 本地玩家的彩虹值 HUD 状态：由 RainbowValuePacket 写入，退出世界时清空。
 */
@OnlyIn(Dist.CLIENT)
public final class RainbowHudState {

    private static float value;
    private static boolean blessed;

    private RainbowHudState() {
    }

    public static void set(float value, boolean blessed) {
        RainbowHudState.value = value;
        RainbowHudState.blessed = blessed;
    }

    public static float value() {
        return value;
    }

    public static boolean blessed() {
        return blessed;
    }

    public static void clear() {
        value = 0.0F;
        blessed = false;
    }
}
