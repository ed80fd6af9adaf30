// Stand-in for Minecraft's ItemTags: plain, the members the mod calls.
package net.minecraft.tags;

public final class ItemTags {
}
