// Stand-in for Minecraft's Container: plain, the members the mod calls.
package net.minecraft.world;

public interface Container {
}
