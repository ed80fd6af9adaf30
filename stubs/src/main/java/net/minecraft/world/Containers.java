// Stand-in for Minecraft's Containers: plain, the members the mod calls.
package net.minecraft.world;

public class Containers {
}
