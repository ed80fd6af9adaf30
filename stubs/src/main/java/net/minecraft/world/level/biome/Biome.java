// Stand-in for Minecraft's Biome: plain, the members the mod calls (a biome is known by its key).
package net.minecraft.world.level.biome;

public class Biome {
}
