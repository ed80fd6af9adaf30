// Stand-in for Minecraft's ItemLike: plain, the members the mod calls.
package net.minecraft.world.level;

public interface ItemLike {
}
