/*
 * Keeps each player's blessed flag, rainbow value and decay grace time in the player's persistent
 * data. Reads of the value are clamped to 1–100 and give 1 for unblessed players, and writes are
 * ignored for them, so only blessed players have a changing value. The Clone handler copies all
 * three entries to the new player object when the old one was blessed.
 */
package com.jalbero.superenchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * 彩虹值：所有彩虹属性的生命线（v=1-100），存于玩家持久数据，
 * 只有受过祝福的玩家才有。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowValue {
    private static final String TAG_BLESSED = "RainbowBlessed";
    private static final String TAG_VALUE = "RainbowValue";
    private static final String TAG_GRACE = "RainbowGrace";

    private RainbowValue() {}

    public static boolean isBlessed(Player player) {
        return player != null && player.getPersistentData().getBoolean(TAG_BLESSED);
    }

    /** 授予祝福（幂等，首次返回 true）。 */
    public static boolean bless(Player player) {
        if (player == null) {
            return false;
        }
        CompoundTag tag = player.getPersistentData();
        boolean first = !tag.getBoolean(TAG_BLESSED);
        tag.putBoolean(TAG_BLESSED, true);
        // A value already stored is kept, so blessing again does not reset it.
        if (!tag.contains(TAG_VALUE)) {
            tag.putFloat(TAG_VALUE, 1f);
        }
        return first;
    }

    /** 当前值：未祝福恒 1。 */
    public static float get(Player player) {
        if (!isBlessed(player)) {
            return 1f;
        }
        CompoundTag tag = player.getPersistentData();
        // A missing value reads as 1, and a stored value outside 1–100 is clamped on every read.
        float value = tag.contains(TAG_VALUE) ? tag.getFloat(TAG_VALUE) : 1f;
        return Mth.clamp(value, 1f, 100f);
    }

    public static void set(Player player, float value) {
        if (!isBlessed(player)) {
            return;
        }

        float clamped = Mth.clamp(value, 1f, 100f);
        CompoundTag tag = player.getPersistentData();
        // Changes smaller than 0.0001 are not written back.
        if (tag.contains(TAG_VALUE) && Math.abs(tag.getFloat(TAG_VALUE) - clamped) < 0.0001f) {
            return;
        }

        tag.putFloat(TAG_VALUE, clamped);
    }

    public static void add(Player player, float delta) {
        set(player, get(player) + delta);
    }

    /** 全满显示为 100，阈值给一点浮点余量。 */
    public static boolean isFull(Player player) {
        // 99.5 or more counts as full.
        return isBlessed(player) && get(player) >= 99.5f;
    }

    /** 衰减起算点（gameTime），由用过彩虹东西的事件推后。 */
    public static long graceUntil(Player player) {
        // A missing tag reads as 0, so there is no grace.
        return player == null ? 0L : player.getPersistentData().getLong(TAG_GRACE);
    }

    public static void setGrace(Player player, long until) {
        if (player == null) {
            return;
        }

        CompoundTag tag = player.getPersistentData();
        if (tag.contains(TAG_GRACE) && tag.getLong(TAG_GRACE) == until) {
            return;
        }

        tag.putLong(TAG_GRACE, until);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player from = event.getOriginal();
        Player to = event.getEntity();
        CompoundTag old = from.getPersistentData();
        // Runs on every clone, not only after death; an unblessed original carries nothing over.
        if (!old.getBoolean(TAG_BLESSED)) {
            return;
        }
        CompoundTag tag = to.getPersistentData();
        tag.putBoolean(TAG_BLESSED, true);
        // get clamps, so the new player starts with a value between 1 and 100.
        tag.putFloat(TAG_VALUE, get(from));
        tag.putLong(TAG_GRACE, old.getLong(TAG_GRACE));
    }
}
