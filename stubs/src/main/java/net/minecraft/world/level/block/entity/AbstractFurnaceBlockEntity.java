// Stand-in for Minecraft's AbstractFurnaceBlockEntity: plain, the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

/** Input, fuel and result slots (0, 1, 2) and the four numbers the menu shows. */
public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container, MenuProvider {
    /** Burn ticks per fuel item; the host fills it. */
    private static final Map<Item, Integer> FUEL = new HashMap<>();
    protected final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    protected final RecipeType<?> recipeType;
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                // Any index past 2 reads cookingTotalTime here, while Minecraft's furnace gives 0
                // outside 0 to 3.
                default -> cookingTotalTime;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                default -> cookingTotalTime = value;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<?> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    public static Map<Item, Integer> getFuel() {
        return FUEL;
    }

    protected abstract Component getDefaultName();

    protected abstract AbstractContainerMenu createMenu(int id, Inventory inventory);

    @Override
    public Component getDisplayName() {
        return getDefaultName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return createMenu(id, inventory);
    }

    /**
     * Burning only: with an item to cook and nothing burning, one fuel item is used for
     * getBurnDuration ticks; the burn counts down and LIT follows it. Cooking the input needs
     * smelting recipes, which the stand-in does not hold, so nothing is cooked.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.litTime > 0;
        if (wasLit) {
            furnace.litTime--;
        }
        ItemStack fuel = furnace.items.get(1);
        // Fuel is lit whenever the input is not empty, unlike Minecraft, which first needs a
        // matching recipe with room in the result slot.
        if (furnace.litTime <= 0 && !furnace.items.get(0).isEmpty()) {
            int duration = furnace.getBurnDuration(fuel);
            if (duration > 0) {
                furnace.litTime = furnace.litDuration = duration;
                // The fuel only shrinks; Minecraft leaves a fuel's container item, such as a lava
                // bucket's empty bucket, in the slot.
                fuel.shrink(1);
            }
        }
        if (wasLit != furnace.litTime > 0) {
            level.setBlock(pos, state.setValue(AbstractFurnaceBlock.LIT, furnace.litTime > 0), 3);
        }
    }

    protected int getBurnDuration(ItemStack fuel) {
        return fuel.isEmpty() ? 0 : FUEL.getOrDefault(fuel.getItem(), 0);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Only stores the stack; Minecraft also caps its count and restarts cooking when a new
        // input arrives.
        items.set(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = items.get(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(count);
    }
}
