// Stand-in for Minecraft's TreeGrower: plain, the members the mod calls.
package net.minecraft.world.level.block.grower;

public final class TreeGrower {
}
