// Stand-in for Minecraft's CompoundTag: plain, the members the mod calls.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
