// Stand-in for Minecraft's EquipmentSlotGroup: plain, the members the mod calls.
package net.minecraft.world.entity;

/**
 * Only single-slot groups here; the game also has ANY, HAND and ARMOR.
 */
public enum EquipmentSlotGroup {
    MAINHAND(EquipmentSlot.MAINHAND), OFFHAND(EquipmentSlot.OFFHAND), FEET(EquipmentSlot.FEET), LEGS(EquipmentSlot.LEGS),
    CHEST(EquipmentSlot.CHEST), HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) {
        this.slot = slot;
    }

    public boolean test(EquipmentSlot slot) {
        return this.slot == slot;
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return values()[slot.ordinal()];
    }
}
