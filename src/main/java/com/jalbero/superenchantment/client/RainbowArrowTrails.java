/*
 * Keeps a client-side history of recent positions for each arrow entity id in one static map. add
 * appends to that arrow's deque, skips a near-duplicate of the last point from the same tick, and
 * evicts the oldest points beyond MAX_POINTS; all exposes the map read-only; remove and clear drop
 * histories.
 */
package com.jalbero.superenchantment.client;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Per-arrow recent trajectory points, capped at MAX_POINTS per arrow.
 * A point repeating the last one within the same tick is skipped.
 */
@OnlyIn(Dist.CLIENT)
public final class RainbowArrowTrails {

    private static final int MAX_POINTS = 480;
    private static final Map<Integer, Deque<TrailPoint>> TRAILS = new HashMap<>();

    private RainbowArrowTrails() {
    }

    public record TrailPoint(double x, double y, double z, int tick) {
        public Vec3 pos() {
            return new Vec3(x, y, z);
        }
    }

    public static void add(int arrowId, double x, double y, double z, int tick) {
        Deque<TrailPoint> points = TRAILS.computeIfAbsent(arrowId, id -> new ArrayDeque<>());
        TrailPoint last = points.peekLast();
        // The skip needs both the same tick and a Manhattan distance under 1e-4; a new tick is
        // always recorded, even when the arrow has not moved.
        if (last != null && last.tick() == tick
                && Math.abs(last.x() - x) + Math.abs(last.y() - y) + Math.abs(last.z() - z) < 1.0E-4D) {
            return;
        }
        points.addLast(new TrailPoint(x, y, z, tick));
        while (points.size() > MAX_POINTS) {
            points.removeFirst();
        }
    }

    public static Map<Integer, Deque<TrailPoint>> all() {
        // A read-only view over the live map, so later adds still show through and the deques
        // inside stay mutable.
        return Collections.unmodifiableMap(TRAILS);
    }

    public static void remove(int arrowId) {
        TRAILS.remove(arrowId);
    }

    public static void clear() {
        TRAILS.clear();
    }
}
