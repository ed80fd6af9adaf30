// Stand-in for Minecraft's InteractionResult: plain, the members the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    ;
}
