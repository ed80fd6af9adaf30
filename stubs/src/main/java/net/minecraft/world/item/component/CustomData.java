// Stand-in for Minecraft's CustomData: plain, the members the mod calls.
package net.minecraft.world.item.component;

public final class CustomData {
}
