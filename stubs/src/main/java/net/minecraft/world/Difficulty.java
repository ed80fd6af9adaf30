// Stand-in for Minecraft's Difficulty: plain, the members the mod calls.
package net.minecraft.world;

public enum Difficulty {
    NORMAL, HARD
}
