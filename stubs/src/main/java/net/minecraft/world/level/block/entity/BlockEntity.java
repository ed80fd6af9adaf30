// Stand-in for Minecraft's BlockEntity: plain, the members the mod calls.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
