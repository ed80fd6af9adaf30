// Stand-in for Minecraft's PotionContents: plain, the members the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

import java.util.Optional;

public record PotionContents(Optional<Holder<Potion>> potion) {
}
