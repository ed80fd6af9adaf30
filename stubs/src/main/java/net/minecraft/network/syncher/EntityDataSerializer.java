// Stand-in for Minecraft's EntityDataSerializer: plain, the members the mod calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
