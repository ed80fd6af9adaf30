// Stand-in for Minecraft's Tier: plain, the members the mod calls.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
