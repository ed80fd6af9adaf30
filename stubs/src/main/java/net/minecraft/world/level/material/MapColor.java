// Stand-in for Minecraft's MapColor: plain, the members the mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
}
