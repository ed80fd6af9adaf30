// Stand-in for Minecraft's DataComponentType: plain, the members the mod calls.
package net.minecraft.core.component;

/** A key of an item stack's component map; compared by identity. */
public interface DataComponentType<T> {
}
