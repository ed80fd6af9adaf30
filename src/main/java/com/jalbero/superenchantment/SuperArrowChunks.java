/*
 * Keeps the chunks around tracked arrows loaded by holding region tickets. Each track call
 * registers an arrow by UUID with its level, then adds a ticket on the chunk the arrow is in and
 * on the chunk 24 blocks ahead along its motion. Every chunk key is stored, so a chunk never gets
 * a second ticket. The server tick handler releases all of an entry's tickets once its arrow has
 * been missing or removed for over 40 ticks since the last track call, or once 6000 ticks pass
 * without a renewal. Callers must keep calling track while the arrow flies so lastSeen stays
 * fresh.
 */
package com.jalbero.superenchantment;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 禁地之箭保持区块加载：追踪已登记的箭，给其所在区块及前方区块申请票据，
 * 箭消失一段时间后（或追踪超时）撤销，让箭飞行途经的区块保持加载。
 *
 * <p>每次登记额外在飞行方向前方预申请一个区块的票据。</p>
 */
@EventBusSubscriber(modid = SuperEnchantment.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class SuperArrowChunks {

    /** 票据类型，按区块坐标排序。 */
    public static final TicketType<ChunkPos> TICKET = TicketType.create("superenchantment_super_arrow",
            Comparator.comparingLong(ChunkPos::toLong));

    /** 每个票据覆盖的区块半径。 */
    private static final int TICKET_RADIUS = 2;
    /** 沿运动方向预加载的距离（格）。 */
    private static final double LOOKAHEAD = 24;
    /** 超过此 tick 数仍未结束追踪则强制回收（约 5 分钟），兜底防泄漏。 */
    private static final long MAX_TRACK_TICKS = 6000;

    /**
     * Keyed by arrow UUID. An entry lives from its first track call until onServerTick releases
     * its tickets.
     */
    private static final Map<UUID, Tracked> TRACKED = new HashMap<>();

    private SuperArrowChunks() {
    }

    private static final class Tracked {
        private final ServerLevel level;
        /**
         * Packed ChunkPos longs that currently hold a ticket from this entry; onServerTick walks
         * this set to remove exactly the tickets that were added.
         */
        private final Set<Long> chunks = new HashSet<>();
        /**
         * Game time of the latest track call; both timeouts in onServerTick are measured from it.
         */
        private long lastSeen;

        private Tracked(ServerLevel level) {
            this.level = level;
        }
    }

    /**
     * 为一支禁地之箭登记/续期其区块票据。
     */
    public static void track(ServerLevel level, Entity arrow) {
        // The level is fixed when the entry is first created, so later calls passing another level
        // still add tickets to the first level.
        Tracked tracked = TRACKED.computeIfAbsent(arrow.getUUID(), id -> new Tracked(level));
        tracked.lastSeen = level.getGameTime();

        // 当前所在区块。
        addTicket(tracked, new ChunkPos(arrow.blockPosition()));

        // 沿运动方向预加载前方区块。
        Vec3 motion = arrow.getDeltaMovement();
        // Skips the lookahead when speed is 0.01 blocks per tick or less. Example: motion (0.3, 0,
        // 0.4) normalizes to (0.6, 0, 0.8) and scales to an offset of (14.4, 0, 19.2).
        if (motion.lengthSqr() > 1.0e-4) {
            Vec3 ahead = arrow.position().add(motion.normalize().scale(LOOKAHEAD));
            addTicket(tracked, new ChunkPos(BlockPos.containing(ahead)));
        }
    }

    private static void addTicket(Tracked tracked, ChunkPos pos) {
        // Set.add returns false for a chunk already held, so each chunk gets one ticket per arrow,
        // matching the single removal later.
        if (tracked.chunks.add(pos.toLong())) {
            tracked.level.getChunkSource().addRegionTicket(TICKET, pos, TICKET_RADIUS, pos);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (TRACKED.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Tracked>> it = TRACKED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Tracked> entry = it.next();
            Tracked tracked = entry.getValue();
            Entity arrow = tracked.level.getEntity(entry.getKey());
            long age = tracked.level.getGameTime() - tracked.lastSeen;
            // Missing alone is not enough: the arrow must also go unseen for over 40 ticks, which
            // covers a brief absence between track calls.
            boolean dead = (arrow == null || arrow.isRemoved()) && age > 40;
            boolean expired = age > MAX_TRACK_TICKS;
            if (dead || expired) {
                for (Long key : tracked.chunks) {
                    ChunkPos pos = new ChunkPos(key);
                    tracked.level.getChunkSource().removeRegionTicket(TICKET, pos, TICKET_RADIUS, pos);
                }
                tracked.chunks.clear();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                it.remove();
            }
        }
    }
}
