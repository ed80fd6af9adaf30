// Stand-in for Minecraft's DeltaTracker: plain, the members the mod calls.
package net.minecraft.client;

/** The frame's partial tick; the host builds one as {@code paused -> partialTick}. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
