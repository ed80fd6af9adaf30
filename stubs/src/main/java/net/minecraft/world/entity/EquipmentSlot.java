// Stand-in for Minecraft's EquipmentSlot: plain, the members the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    ;
}
