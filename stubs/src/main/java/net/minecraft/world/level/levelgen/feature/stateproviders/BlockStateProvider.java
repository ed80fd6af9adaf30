// Stand-in for Minecraft's BlockStateProvider: plain, the members the mod calls (one fixed state).
package net.minecraft.world.level.levelgen.feature.stateproviders;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateProvider {
    private final BlockState state;

    public BlockStateProvider(BlockState state) {
        this.state = state;
    }

    public static BlockStateProvider simple(Block block) {
        return new BlockStateProvider(block.defaultBlockState());
    }

    /**
     * Random and position are ignored here; other Minecraft providers use them.
     */
    public BlockState getState(RandomSource random, BlockPos pos) {
        return state;
    }
}
