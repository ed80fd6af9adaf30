// Stand-in for Minecraft's InteractionHand: plain, the members the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
