// Stand-in for Minecraft's Tag: plain, the members the mod calls.
package net.minecraft.nbt;

public interface Tag {
}
