// Stand-in for Minecraft's Direction: plain, the members the mod calls.
package net.minecraft.core;

public enum Direction {
    ;
}
