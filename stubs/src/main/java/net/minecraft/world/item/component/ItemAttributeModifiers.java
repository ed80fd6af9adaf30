// Stand-in for Minecraft's ItemAttributeModifiers: plain, the members the mod calls.
package net.minecraft.world.item.component;

public final class ItemAttributeModifiers {
}
