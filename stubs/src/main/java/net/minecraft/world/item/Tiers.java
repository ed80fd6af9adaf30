// Stand-in for Minecraft's Tiers: plain, the members the mod calls.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    ;
}
