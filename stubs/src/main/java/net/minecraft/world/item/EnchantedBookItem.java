// Stand-in for Minecraft's EnchantedBookItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}
