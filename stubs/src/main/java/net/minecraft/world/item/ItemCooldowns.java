// Stand-in for Minecraft's ItemCooldowns: plain, the members the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-item cooldowns counted in this object's own ticks (its owner calls tick() once a game tick). */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    /** The part of the cooldown still to run, 1 at its start down to 0. */
    public float getCooldownPercent(Item item, float partialTicks) {
        int[] cooldown = cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        return Math.max(0.0F, (cooldown[1] - (tickCount + partialTicks)) / (cooldown[1] - cooldown[0]));
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(cooldown -> cooldown[1] <= tickCount);
    }
}
