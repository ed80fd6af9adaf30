// Stand-in for Minecraft's FeaturePlaceContext: plain, the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

public class FeaturePlaceContext<FC> {
}
