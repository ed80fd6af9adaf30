package com.jalbero.superenchantment.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side bow charge values: the local player's value comes from
 * RainbowHudState; other players' values are set by entity id and evicted
 * after TIMEOUT_TICKS ticks without an update.
 */
@OnlyIn(Dist.CLIENT)
public final class RainbowBowChargeClient {

    private static final int TIMEOUT_TICKS = 30;

    private record Entry(float value, int stamp) {
    }

    private static final Map<Integer, Entry> OTHERS = new HashMap<>();
    private static int tick;

    private RainbowBowChargeClient() {
    }

    public static void set(int playerId, float value) {
        OTHERS.put(playerId, new Entry(value, tick));
    }

    public static void tick() {
        tick++;
        // An entry is evicted once it is more than 30 ticks old. An entry stamped at tick 100 is
        // removed at tick 131.
        OTHERS.entrySet().removeIf(entry -> tick - entry.getValue().stamp() > TIMEOUT_TICKS);
    }

    public static void clear() {
        OTHERS.clear();
    }

    /** Charge value for the player; -1 when none is known for another player. */
    public static float valueFor(Player player) {
        // The local player's value always comes from RainbowHudState and is never read from
        // OTHERS.
        if (player == Minecraft.getInstance().player) {
            return RainbowHudState.value();
        }
        Entry entry = OTHERS.get(player.getId());
        // -1 means no known value, so callers must check for it before using the result as a
        // charge.
        return entry == null ? -1.0F : entry.value();
    }
}
