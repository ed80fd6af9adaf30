// Stand-in for Minecraft's ItemEnchantments: plain, the members the mod calls.
package net.minecraft.world.item.enchantment;

public class ItemEnchantments {
}
