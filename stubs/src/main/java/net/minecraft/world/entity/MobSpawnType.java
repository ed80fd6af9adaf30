// Stand-in for Minecraft's MobSpawnType: plain, the members the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    CONVERSION
}
