// Stand-in for Minecraft's BlockEntityType: plain, the members the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
