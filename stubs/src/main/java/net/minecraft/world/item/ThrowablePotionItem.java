// Stand-in for Minecraft's ThrowablePotionItem (splash and lingering potions): plain, the members the mod calls.
package net.minecraft.world.item;

public class ThrowablePotionItem extends PotionItem {
    public ThrowablePotionItem(Properties properties) {
        super(properties);
    }
}
