// Stand-in for Minecraft's TreeFeature: plain, the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

/** A small tree (none if its trunk is blocked): a trunk of 4 to 6 logs with a 5x5 leaf layer round its top two logs and a 3x3 cap above. */
public class TreeFeature extends Feature<TreeConfiguration> {
    @Override
    public boolean place(FeaturePlaceContext<TreeConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        TreeConfiguration config = context.config();
        int height = 4 + context.random().nextInt(3);
        for (int dy = 0; dy < height; dy++) {
            if (!replaceable(level.getBlockState(origin.above(dy)))) {
                return false;
            }
        }
        for (int dy = 0; dy < height; dy++) {
            BlockPos p = origin.above(dy);
            level.setBlock(p, config.trunkProvider.getState(context.random(), p), 3);
        }
        for (int dy = height - 2; dy <= height; dy++) {
            int r = dy < height ? 2 : 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = origin.offset(dx, dy, dz);
                    if (replaceable(level.getBlockState(p))) {
                        level.setBlock(p, config.foliageProvider.getState(context.random(), p), 3);
                    }
                }
            }
        }
        return true;
    }

    private static boolean replaceable(BlockState state) {
        return state.isAir() || state.canBeReplaced();
    }
}
