// Stand-in for Minecraft's ClipContext: plain, the members the mod calls.
package net.minecraft.world.level;

public class ClipContext {
}
