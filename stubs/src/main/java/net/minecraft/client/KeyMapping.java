// Stand-in for Minecraft's KeyMapping: plain, the members the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
