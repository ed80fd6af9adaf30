// Stand-in for Minecraft's BlockTags: plain, the members the mod calls.
package net.minecraft.tags;

public final class BlockTags {
}
