package com.jalbero.superenchantment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 世界生成里的强化巨树：生成线程只登记（不能在 WorldGenRegion 里直接写整棵巨树），
 * 等原点区块加载完成后，由服务端 tick 用 HugeActivatedTrees 长出来。
 */
@EventBusSubscriber(modid = SuperEnchantment.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class GiantTreeGenerator {
    /**
     * The level is stored per entry because one map serves every dimension.
     */
    private record Pending(ServerLevel level, ActivatedTreeKind kind, long seed) {
    }

    /** Keyed by tree origin; written from world-generation threads, drained on the server thread. */
    private static final Map<BlockPos, Pending> PENDING = new ConcurrentHashMap<>();

    private GiantTreeGenerator() {
    }

    /** 登记一棵巨树；该原点已有待长巨树时返回 false（原版照常种小树）。 */
    public static boolean trySchedule(ServerLevel level, ActivatedTreeKind kind, BlockPos pos, RandomSource random) {
        // The seed is drawn now: the generation random is reused by later features.
        if (PENDING.putIfAbsent(pos, new Pending(level, kind, random.nextLong())) != null) {
            return false;
        }
        // Jungle origins are recorded when scheduled, before the tree grows, so nearby generation
        // already avoids them.
        if (kind == ActivatedTreeKind.JUNGLE) {
            GiantTreeRegionData.get(level).addGiantJungle(pos);
        }
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs on the server thread each tick; origins not yet loaded stay queued for a later
        // tick.
        PENDING.entrySet().removeIf(entry -> {
            Pending p = entry.getValue();
            if (!p.level().isLoaded(entry.getKey())) {
                return false;
            }
            // A random seeded from the stored seed gives the same tree for that seed whenever it
            // grows.
            HugeActivatedTrees.grow(p.kind(), p.level(), entry.getKey(), RandomSource.create(p.seed()));
            return true;
        });
    }
}
