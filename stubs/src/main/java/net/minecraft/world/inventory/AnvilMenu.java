// Stand-in for Minecraft's AnvilMenu: plain, the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * The anvil: left and right inputs, the result and its cost. Only AnvilUpdateEvent makes a result
 * (the stand-in has no vanilla combining): cancelled or no output means no result and cost 0.
 */
public class AnvilMenu extends ItemCombinerMenu {
    private DataSlot cost = DataSlot.standalone(); // not final: AnvilMenuMixin shadows it

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access);
    }

    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        resultSlots.setItem(0, ItemStack.EMPTY);
        cost.set(0);
        if (left.isEmpty()) {
            return;
        }
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, player));
        if (event.isCanceled() || event.getOutput().isEmpty()) {
            return;
        }
        resultSlots.setItem(0, event.getOutput());
        cost.set((int) event.getCost());
    }

    /**
     * Taking the result: the levels are paid and the inputs used; then one roll in 0.12 wears an
     * anvil-tagged block one step (AnvilBlock.damage), or removes it when there is no next state.
     */
    @Override
    protected void onTake(Player player, ItemStack stack) {
        // The cost is charged even in creative, unlike Minecraft.
        player.giveExperienceLevels(-cost.get());
        inputSlots.setItem(0, ItemStack.EMPTY);
        // The whole right stack goes; Minecraft may use only part of it for repairs.
        inputSlots.setItem(1, ItemStack.EMPTY);
        cost.set(0);
        access.evaluate((level, pos) -> {
            BlockState state = level.getBlockState(pos);
            if (state.is(BlockTags.ANVIL) && player.getRandom().nextFloat() < 0.12F) {
                BlockState next = AnvilBlock.damage(state);
                return next == null ? level.removeBlock(pos, false) : level.setBlock(pos, next, 2);
            }
            return false;
        });
    }

    public int getCost() {
        return cost.get();
    }
}
