// Stand-in for Minecraft's BlockPos: plain, the members the mod calls.
package net.minecraft.core;

public class BlockPos {
}
