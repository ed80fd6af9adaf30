// Stand-in for Minecraft's CrossbowItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
