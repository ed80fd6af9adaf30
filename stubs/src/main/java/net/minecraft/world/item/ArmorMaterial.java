// Stand-in for Minecraft's ArmorMaterial: plain, the members the mod calls.
package net.minecraft.world.item;

public final class ArmorMaterial {
}
