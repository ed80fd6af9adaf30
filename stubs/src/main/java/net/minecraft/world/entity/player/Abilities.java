// Stand-in for Minecraft's Abilities: plain, the members the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: instant breaking, no item or ammo use. */
    public boolean instabuild;
    public boolean invulnerable;
}
