// Stand-in for Minecraft's TreeGrower: plain, the members the mod calls.
package net.minecraft.world.level.block.grower;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

public class TreeGrower {
    public static final TreeGrower OAK = new TreeGrower(new TreeConfiguration(
            BlockStateProvider.simple(Blocks.OAK_LOG), BlockStateProvider.simple(Blocks.OAK_LEAVES)));
    public final TreeConfiguration config;

    public TreeGrower(TreeConfiguration config) {
        this.config = config;
    }

    /** Clears the sapling and places the tree feature there; puts the sapling back if the tree fails. */
    public boolean growTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        // The sapling spot always becomes air here, even under water, unlike Minecraft, which
        // leaves the block of the fluid there.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // One fixed tree shape is placed here, unlike Minecraft, which may pick a mega or
        // flowering variant first.
        if (Feature.TREE.place(new FeaturePlaceContext<>(level, random, pos, config))) {
            return true;
        }
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return false;
    }
}
