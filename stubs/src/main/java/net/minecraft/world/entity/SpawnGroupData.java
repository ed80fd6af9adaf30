// Stand-in for Minecraft's SpawnGroupData: plain, the members the mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
