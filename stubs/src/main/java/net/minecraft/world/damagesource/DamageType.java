// Stand-in for Minecraft's DamageType: plain, the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

import java.util.Set;

/** A damage type by its message id, with the damage type tags it belongs to. */
public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
