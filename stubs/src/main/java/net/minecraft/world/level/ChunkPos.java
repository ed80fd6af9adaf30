// Stand-in for Minecraft's ChunkPos: plain, the members the mod calls.
package net.minecraft.world.level;

public class ChunkPos {
}
