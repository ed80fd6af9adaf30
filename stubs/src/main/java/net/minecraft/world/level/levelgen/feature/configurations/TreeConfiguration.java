// Stand-in for Minecraft's TreeConfiguration: plain, the members the mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

/**
 * Only trunk and leaf states here; Minecraft's also holds placers.
 */
public class TreeConfiguration {
    public final BlockStateProvider trunkProvider;
    public final BlockStateProvider foliageProvider;

    public TreeConfiguration(BlockStateProvider trunkProvider, BlockStateProvider foliageProvider) {
        this.trunkProvider = trunkProvider;
        this.foliageProvider = foliageProvider;
    }
}
