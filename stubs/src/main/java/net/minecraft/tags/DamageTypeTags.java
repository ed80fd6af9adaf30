// Stand-in for Minecraft's DamageTypeTags: plain, the members the mod calls.
package net.minecraft.tags;

public interface DamageTypeTags {
}
