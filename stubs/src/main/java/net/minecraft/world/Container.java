// Stand-in for Minecraft's Container: plain, the members the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to count items out of the slot. */
    ItemStack removeItem(int slot, int count);

    void setChanged();
}
