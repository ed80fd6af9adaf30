// Stand-in for Minecraft's AbstractFurnaceBlockEntity: plain, the members the mod calls.
package net.minecraft.world.level.block.entity;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
}
