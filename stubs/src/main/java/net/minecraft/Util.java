// Stand-in for Minecraft's Util: plain, the members the mod calls.
package net.minecraft;

public class Util {
}
