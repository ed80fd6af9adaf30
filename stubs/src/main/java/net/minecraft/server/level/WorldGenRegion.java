// Stand-in for Minecraft's WorldGenRegion: plain, the members the mod calls.
package net.minecraft.server.level;

public class WorldGenRegion {
}
