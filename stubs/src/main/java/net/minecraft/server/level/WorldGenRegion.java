// Stand-in for Minecraft's WorldGenRegion: plain, the members the mod calls; world generation places features through it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Writes straight to the level, unlike Minecraft's region, which limits writes to its
        // generating chunks.
        return level.setBlock(pos, state, flags);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return level.getBiome(pos);
    }
}
