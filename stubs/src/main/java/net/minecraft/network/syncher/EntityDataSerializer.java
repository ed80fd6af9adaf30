// Stand-in for Minecraft's EntityDataSerializer: plain, the members the mod calls.
package net.minecraft.network.syncher;

/** Marks a synched value's type; one process needs no wire format. */
public interface EntityDataSerializer<T> {
}
