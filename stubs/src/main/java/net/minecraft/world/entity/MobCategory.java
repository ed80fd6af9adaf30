// Stand-in for Minecraft's MobCategory: plain, the members the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
