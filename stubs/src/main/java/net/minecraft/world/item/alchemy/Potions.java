// Stand-in for Minecraft's Potions: plain, the members the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/**
 * Unregistered direct holders, unlike Minecraft, which registers each potion and hands out
 * reference holders.
 */
public class Potions {
    public static final Holder<Potion> WATER = Holder.direct(new Potion());
    public static final Holder<Potion> HEALING = Holder.direct(new Potion());
    public static final Holder<Potion> STRONG_HEALING = Holder.direct(new Potion());
    public static final Holder<Potion> HARMING = Holder.direct(new Potion());
    public static final Holder<Potion> STRONG_HARMING = Holder.direct(new Potion());
    public static final Holder<Potion> REGENERATION = Holder.direct(new Potion());
    public static final Holder<Potion> LONG_REGENERATION = Holder.direct(new Potion());
    public static final Holder<Potion> STRONG_REGENERATION = Holder.direct(new Potion());
}
