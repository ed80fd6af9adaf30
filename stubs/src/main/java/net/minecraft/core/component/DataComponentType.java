// Stand-in for Minecraft's DataComponentType: plain, the members the mod calls.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
