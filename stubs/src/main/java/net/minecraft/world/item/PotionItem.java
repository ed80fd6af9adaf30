// Stand-in for Minecraft's PotionItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}
