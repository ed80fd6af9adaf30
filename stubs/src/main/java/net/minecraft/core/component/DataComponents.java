// Stand-in for Minecraft's DataComponents: plain, the members the mod calls.
package net.minecraft.core.component;

public final class DataComponents {
}
