// Stand-in for Minecraft's Feature: plain, the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class Feature<FC> {
    public static final Feature<TreeConfiguration> TREE = new TreeFeature();

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
