// Stand-in for Minecraft's PotionContents: plain, the members the mod calls.
package net.minecraft.world.item.alchemy;

public final class PotionContents {
}
