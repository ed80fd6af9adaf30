// Stand-in for Minecraft's AxeItem: plain, the members the mod calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Tier tier, Properties properties) {
        super(properties.defaultDurability(tier.getUses()));
    }
}
