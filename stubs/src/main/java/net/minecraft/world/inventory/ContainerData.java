// Stand-in for Minecraft's ContainerData: plain, the members the mod calls.
package net.minecraft.world.inventory;

/** A few ints a container shares with its menu. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
