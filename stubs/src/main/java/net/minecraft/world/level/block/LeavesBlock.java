// Stand-in for Minecraft's LeavesBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only PERSISTENT here; Minecraft's leaves also carry distance and waterlogged.
        registerDefaultState(defaultBlockState().setValue(PERSISTENT, false));
    }
}
