// Stand-in for Minecraft's RandomSource: plain, the members the mod calls.
package net.minecraft.util;

public interface RandomSource {
}
