// Stand-in for Minecraft's EnchantmentHelper: plain, the members the mod calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
