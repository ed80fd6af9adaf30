// Stand-in for Minecraft's Tiers: plain, the members the mod calls.
package net.minecraft.world.item;

/**
 * Only durability and damage bonus here; Minecraft's tiers also give mining speed, enchantability
 * and a repair ingredient.
 */
public enum Tiers implements Tier {
    WOOD(59, 0.0F),
    STONE(131, 1.0F),
    IRON(250, 2.0F),
    DIAMOND(1561, 3.0F),
    GOLD(32, 0.0F),
    NETHERITE(2031, 4.0F);

    private final int uses;
    private final float attackDamageBonus;

    Tiers(int uses, float attackDamageBonus) {
        this.uses = uses;
        this.attackDamageBonus = attackDamageBonus;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return attackDamageBonus;
    }
}
