// Stand-in for Minecraft's Explosion: plain, the members the mod calls.
package net.minecraft.world.level;

public class Explosion {
}
