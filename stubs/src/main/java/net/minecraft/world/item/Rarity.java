// Stand-in for Minecraft's Rarity: plain, the members the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    /**
     * Minecraft's Rarity also has UNCOMMON, between COMMON and RARE.
     */
    COMMON,
    RARE,
    EPIC
}
