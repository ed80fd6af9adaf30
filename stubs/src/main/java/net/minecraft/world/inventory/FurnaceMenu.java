// Stand-in for Minecraft's FurnaceMenu: plain, the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** The furnace's input, fuel and result slots (0, 1, 2). */
public class FurnaceMenu extends AbstractContainerMenu {
    public FurnaceMenu(int containerId, Inventory inventory, Container furnace, ContainerData data) {
        super(containerId);
        addSlot(new Slot(furnace, 0, 56, 17));
        addSlot(new Slot(furnace, 1, 56, 53));
        // Unlike Minecraft, no inventory slots.
        addSlot(new Slot(furnace, 2, 116, 35));
    }
}
