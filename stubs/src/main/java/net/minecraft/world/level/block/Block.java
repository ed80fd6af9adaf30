// Stand-in for Minecraft's Block: plain, the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.HashMap;
import java.util.Map;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;
    private static final Map<BlockState, Integer> STATE_IDS = new HashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = state(Map.of());
    }

    /** The one state of this block with these values. */
    public BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** This block's state with the other state's values. */
    public BlockState withPropertiesOf(BlockState other) {
        return state(other.getValues());
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    /** A number for the state, given out in the order states are first asked for. */
    public static int getId(BlockState state) {
        // Ids here depend on the order states are first asked for, unlike Minecraft, whose state
        // ids are fixed at block registration.
        return STATE_IDS.computeIfAbsent(state, s -> STATE_IDS.size());
    }

    /** Before a player breaks the block; a plain block does nothing more. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    /** Drops the stack as an item entity at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    /** The registered BlockItem that places this block, or air. */
    @Override
    public Item asItem() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BlockItem bi && bi.getBlock() == this) {
                return item;
            }
        }
        return Items.AIR;
    }
}
