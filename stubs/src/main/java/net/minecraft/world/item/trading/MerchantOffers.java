// Stand-in for Minecraft's MerchantOffers: plain, the members the mod calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A villager's trades; the mod only hands the list from a villager to its zombie form. */
public class MerchantOffers extends ArrayList<Object> {
}
