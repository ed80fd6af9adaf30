// Stand-in for Minecraft's RenderShape: plain, the members the mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
