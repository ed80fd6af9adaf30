// Stand-in for Minecraft's Minecraft: plain, the members the mod calls.
package net.minecraft.client;

public class Minecraft {
}
