// Stand-in for Minecraft's ItemDisplayContext: plain, the members the mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
