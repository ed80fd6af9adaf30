/*
 * Keeps, per server level, an in-memory set of giant jungle tree origins and answers horizontal
 * proximity queries against it. Instances are created lazily per level and held in a synchronized
 * weak map, so an unreferenced level's data can be collected. Nothing is saved to disk.
 */
package com.jalbero.superenchantment;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * 每个维度已登记的丛林巨树原点（只在内存里），世界生成据此避免巨树扎堆。
 */
public final class GiantTreeRegionData {
    private static final Map<ServerLevel, GiantTreeRegionData> BY_LEVEL = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * A concurrent set, so origins can be added and scanned from different threads.
     */
    private final Set<BlockPos> jungleGiants = ConcurrentHashMap.newKeySet();

    public static GiantTreeRegionData get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new GiantTreeRegionData());
    }

    void addGiantJungle(BlockPos pos) {
        jungleGiants.add(pos);
    }

    /** 水平距离 radius 格内是否已有丛林巨树。 */
    public boolean hasGiantJungleNear(BlockPos pos, int radius) {
        for (BlockPos giant : jungleGiants) {
            int dx = giant.getX() - pos.getX();
            int dz = giant.getZ() - pos.getZ();
            // Squared distances avoid a square root, and Y is ignored. With radius 8, an origin 6
            // east and 6 south gives 72, which exceeds 64, so it is not near.
            if (dx * dx + dz * dz <= radius * radius) {
                return true;
            }
        }
        return false;
    }
}
