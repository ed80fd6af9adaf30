// Stand-in for Minecraft's TagKey: plain, the members the mod calls.
package net.minecraft.tags;

public final class TagKey<T> {
}
