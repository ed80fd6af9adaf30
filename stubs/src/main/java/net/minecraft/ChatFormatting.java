// Stand-in for Minecraft's ChatFormatting: plain, the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    ;
}
