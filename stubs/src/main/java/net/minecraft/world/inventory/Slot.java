// Stand-in for Minecraft's Slot: plain, the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view of one container slot. */
public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        container.setChanged();
    }

    /** The most items the slot holds (a container slot holds 99). */
    public int getMaxStackSize() {
        return 99;
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** After a player takes the stack out of the slot; a plain slot does nothing more. */
    public void onTake(Player player, ItemStack stack) {
    }

    /** Puts as much of the stack as fits into the empty slot, as a user does; returns what is left. */
    public ItemStack safeInsert(ItemStack stack) {
        // This only fills an empty slot; Minecraft also tops up a matching stack and checks
        // mayPlace.
        if (!stack.isEmpty() && !hasItem()) {
            set(stack.split(getMaxStackSize(stack)));
        }
        return stack;
    }
}
