/*
 * Inventory slot capped at one item regardless of the item's own stack limit, so inserting a stack
 * moves a single item.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/**
 * 激活铁砧左侧输入槽：只能放入一件物品。
 */
public class SingleItemSlot extends Slot {

    public SingleItemSlot(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
