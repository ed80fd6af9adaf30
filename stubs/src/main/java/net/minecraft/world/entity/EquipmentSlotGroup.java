// Stand-in for Minecraft's EquipmentSlotGroup: plain, the members the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ;
}
