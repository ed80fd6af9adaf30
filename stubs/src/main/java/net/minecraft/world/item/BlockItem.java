// Stand-in for Minecraft's BlockItem: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block as a player does: EntityPlaceEvent, the block, the stack's block entity data, one item used. */
    public boolean place(Player player, BlockPos pos, ItemStack stack) {
        Level level = player.level();
        // Always the default state, unlike Minecraft's placement state.
        BlockState state = block.defaultBlockState();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player, level, pos, state)).isCanceled()) {
            return false;
        }
        level.setBlock(pos, state, 3);
        updateCustomBlockEntityTag(pos, level, player, stack, state);
        // This shrinks even in creative, unlike Minecraft.
        stack.shrink(1);
        return true;
    }

    /** The stand-in's stacks carry no block entity data of the game's own; subclasses apply theirs. */
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        return false;
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return "block." + id.getNamespace() + "." + id.getPath();
    }
}
