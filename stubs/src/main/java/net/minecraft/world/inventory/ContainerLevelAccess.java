// Stand-in for Minecraft's ContainerLevelAccess: plain, the members the mod calls.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
