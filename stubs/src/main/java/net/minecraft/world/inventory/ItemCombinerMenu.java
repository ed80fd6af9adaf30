// Stand-in for Minecraft's ItemCombinerMenu: plain, the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two inputs (slots 0 and 1) and a result (slot 2); a change to the inputs calls createResult; taking the result calls onTake. */
public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots = new Stacks(2) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    protected final Container resultSlots = new Stacks(1);

    protected ItemCombinerMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.access = access;
        this.player = inventory.player;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public void onTake(Player player, ItemStack stack) {
                ItemCombinerMenu.this.onTake(player, stack);
            }
        });
    }

    public abstract void createResult();

    protected abstract void onTake(Player player, ItemStack stack);

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) {
            createResult();
        }
    }

    private static class Stacks implements Container {
        private final ItemStack[] stacks;

        Stacks(int size) {
            stacks = new ItemStack[size];
            java.util.Arrays.fill(stacks, ItemStack.EMPTY);
        }

        @Override
        public int getContainerSize() {
            return stacks.length;
        }

        @Override
        public ItemStack getItem(int slot) {
            return stacks[slot];
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Unlike the game's SimpleContainer, setting an item here does not call setChanged, so
            // only Slot.set and removeItem make the inputs call createResult.
            stacks[slot] = stack;
        }

        @Override
        public ItemStack removeItem(int slot, int count) {
            ItemStack taken = stacks[slot].split(count);
            setChanged();
            return taken;
        }

        @Override
        public void setChanged() {
        }
    }
}
