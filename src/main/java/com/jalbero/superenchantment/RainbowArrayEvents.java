/*
 * Tracks each player's rainbow circles in memory by owner UUID and turns them on or off when
 * summon() is called. summon() first fades any circles tracked in the map, then any circles owned
 * by the player within range, and only creates a new circle if neither is found. Event handlers
 * drop removed circles on each player tick and discard all tracked circles at once when the owner
 * changes dimension, respawns or logs out. The map is static and never saved, so it knows only the
 * circles created since the server started.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 幻影剑阵的生死：按 UUID 登记活阵，主人切维 / 登出 / 死亡克隆 → 立刻收阵。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowArrayEvents {
    private RainbowArrayEvents() {}

    private static final double CLEANUP_RADIUS = 96.0;
    /**
     * Lists may still hold removed entities until the next player tick or summon() prunes them.
     */
    private static final Map<UUID, List<RainbowArrayEntity>> ACTIVE = new HashMap<>();

    /** C2S 包触发：在玩家所在位置生成或收回阵。 */
    public static void summon(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        List<RainbowArrayEntity> list = ACTIVE.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());
        list.removeIf(Entity::isRemoved);
        if (!list.isEmpty()) {
            // Each circle is only told to fade; clearing the list stops tracking it while it
            // finishes fading on its own.
            for (RainbowArrayEntity a : list) a.startFade();
            list.clear();
            player.displayClientMessage(Component.translatable("message.superenchantment.array_off"), true);
            return;
        }
        // Catches circles that exist in the world but are missing from the map, such as ones read
        // back from saved data, by matching their owner UUID within 96 blocks.
        List<RainbowArrayEntity> sameOwner = level.getEntitiesOfClass(
                RainbowArrayEntity.class,
                player.getBoundingBox().inflate(CLEANUP_RADIUS),
                array -> player.getUUID().equals(array.ownerUuid()));
        if (!sameOwner.isEmpty()) {
            for (RainbowArrayEntity a : sameOwner) a.startFade();
            player.displayClientMessage(Component.translatable("message.superenchantment.array_off"), true);
            return;
        }
        RainbowArrayEntity array = new RainbowArrayEntity(level, player);
        level.addFreshEntity(array);
        list.add(array);
        // 放阵音效。
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0f, 1.05f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.9f, 1.25f);
        player.displayClientMessage(Component.translatable("message.superenchantment.array_on"), true);
    }

    public static boolean hasArray(ServerPlayer player) {
        List<RainbowArrayEntity> list = ACTIVE.get(player.getUUID());
        // Circles dropped from the list by a toggle-off are no longer counted, even while they are
        // still fading.
        return list != null && list.stream().anyMatch(a -> !a.isRemoved());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        List<RainbowArrayEntity> list = ACTIVE.get(player.getUUID());
        if (list == null) return;
        list.removeIf(Entity::isRemoved);
        // Removing the empty list keeps the map from holding entries for players who have no
        // circles.
        if (list.isEmpty()) ACTIVE.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        discardAll(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Uses the original player's UUID; the circles are discarded, not faded, when a player
        // respawns.
        discardAll(event.getOriginal().getUUID());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        discardAll(event.getEntity().getUUID());
    }

    private static void discardAll(UUID uuid) {
        List<RainbowArrayEntity> list = ACTIVE.remove(uuid);
        if (list == null) return;
        // discard() removes each circle immediately, without the fade that startFade() would give.
        for (RainbowArrayEntity a : list) a.discard();
    }
}
