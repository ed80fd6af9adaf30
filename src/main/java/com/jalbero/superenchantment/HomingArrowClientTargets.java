/*
 * Client-side store, keyed by arrow entity id, of each arrow's homing target id and whether it
 * draws a rainbow trail. HomingArrowSyncPacket fills it, other client code reads it, and clear
 * empties both maps at once.
 */
package com.jalbero.superenchantment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HomingArrowClientTargets {

    private static final Map<Integer, Integer> TARGETS = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> RAINBOW = new ConcurrentHashMap<>();

    private HomingArrowClientTargets() {
    }

    /**
     * A negative target id removes the entry, so get then returns -1 for that arrow.
     */
    public static void set(int arrowId, int targetId) {
        if (targetId < 0) {
            TARGETS.remove(arrowId);
            return;
        }
        TARGETS.put(arrowId, targetId);
    }

    public static int get(int arrowId) {
        return TARGETS.getOrDefault(arrowId, -1);
    }

    public static void setRainbow(int arrowId, boolean rainbow) {
        if (rainbow) {
            RAINBOW.put(arrowId, Boolean.TRUE);
        } else {
            RAINBOW.remove(arrowId);
        }
    }

    public static boolean isRainbow(int arrowId) {
        return RAINBOW.getOrDefault(arrowId, false);
    }

    public static void clear() {
        TARGETS.clear();
        RAINBOW.clear();
    }
}
