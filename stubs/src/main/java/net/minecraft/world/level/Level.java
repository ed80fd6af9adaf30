// Stand-in for Minecraft's Level: plain, the members the mod calls.
package net.minecraft.world.level;

public abstract class Level {
}
