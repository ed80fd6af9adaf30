// Stand-in for Minecraft's Mth: plain, the members the mod calls.
package net.minecraft.util;

public class Mth {
}
