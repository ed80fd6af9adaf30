// Stand-in for Minecraft's Enchantment: plain, the members the mod calls.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
