// Stand-in for Minecraft's Tag: plain, the members the mod calls.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    int getId();

    Tag copy();
}
