// Stand-in for Minecraft's DeltaTracker: plain, the members the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
}
