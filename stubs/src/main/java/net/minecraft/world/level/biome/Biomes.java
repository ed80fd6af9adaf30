// Stand-in for Minecraft's Biomes: plain, the members the mod calls.
package net.minecraft.world.level.biome;

public abstract class Biomes {
}
