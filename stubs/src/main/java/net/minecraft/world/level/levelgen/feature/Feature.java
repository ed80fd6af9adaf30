// Stand-in for Minecraft's Feature: plain, the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC> {
}
