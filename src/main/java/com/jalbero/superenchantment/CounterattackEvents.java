/*
 * Makes shields strike back. When a server player who holds a shield with the counterattack
 * enchantment in either hand blocks or takes damage, queueCounter records a delayed strike in
 * PENDING, unless that player's COOLDOWN is still running. onPlayerTick runs at the end of each
 * player tick and counts both maps down. When the delay runs out, it rechecks the shield level,
 * hits the living entities in front of the player through counter, and starts a cooldown whose
 * length depends on the level. Both maps are static, keyed by player UUID and shared by all
 * players.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 反击附魔的核心逻辑。
 *
 * <p>触发流程：
 * <ol>
 *   <li>监听 {@link LivingShieldBlockEvent} 与 {@link LivingIncomingDamageEvent} ——
 *       持有反击盾牌的玩家格挡或受到伤害时，加入"待触发队列"。
 *   <li>监听 {@link PlayerTickEvent.Post} ——
 *       在玩家 tick 末尾处理队列内倒计时，到时间就执行扫描 + 伤敌 + 音效。
 * </ol>
 */
@EventBusSubscriber(modid = SuperEnchantment.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class CounterattackEvents {

    /** 待触发的延迟队列：player -> 剩余 tick 数。 */
    private static final Map<UUID, Integer> PENDING = new HashMap<>();

    /** 冷却倒计时：player -> 剩余 tick 数。 */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    private CounterattackEvents() {}

    // ─────────────────────── 工具：取玩家盾牌上反击等级 ───────────────────────
    private static int counterLevel(Player player) {
        // 只统计主手 / 副手中盾牌上的 counterattack 附魔等级，取最高值。
        int best = 0;
        // Both hands are checked, so the enchantment works in whichever hand holds the shield; an
        // enchanted item that is not a shield adds nothing.
        for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND }) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!stack.isEmpty() && stack.is(Items.SHIELD)) {
                best = Math.max(best, ModEnchantments.level(stack, ModEnchantments.COUNTERATTACK));
            }
        }
        // Zero means neither hand holds an enchanted shield, and callers treat that as no counter.
        return best;
    }

    // ─────────────────────── 1) 检测拿盾格挡 ───────────────────────
    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A block event only queues a strike when it reports the hit as actually blocked.
        if (!event.getBlocked()) return;
        queueCounter(player);
    }

    /**
     * Any positive incoming damage also queues a strike. A blocked hit can reach both handlers,
     * but queueCounter only overwrites the same PENDING entry.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getAmount() <= 0f) return;
        queueCounter(player);
    }

    /**
     * Queuing again before the strike fires restarts the delay instead of adding a second strike,
     * so a stream of hits keeps pushing one counter back.
     */
    private static void queueCounter(ServerPlayer player) {
        if (counterLevel(player) <= 0) return;
        // A trigger during cooldown is dropped, not deferred, so hits taken during cooldown never
        // produce a later strike.
        if (COOLDOWN.getOrDefault(player.getUUID(), 0) > 0) return;
        // 每次触发都把倒计时重置为 10 tick。
        PENDING.put(player.getUUID(), CounterattackEnchantment.DELAY_TICKS);
    }

    // ─────────────────────── 2) tick 推进队列 / 执行反击 ───────────────────────
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        // 冷却递减
        int cd = COOLDOWN.getOrDefault(id, 0);
        // The cooldown counts down before the pending check, so it also runs for players with
        // nothing queued.
        if (cd > 0) COOLDOWN.put(id, cd - 1);
        // pending 倒计时
        Integer left = PENDING.get(id);
        if (left == null) return;
        // With N stored, the entry goes N, N-1 … 2 and is fired on the tick it reads 1. For
        // example, 3 fires on the third tick after queuing.
        if (left > 1) {
            PENDING.put(id, left - 1);
            return;
        }
        // The entry is removed before the checks below, so a strike abandoned for a missing shield
        // or a non-server level is not retried.
        PENDING.remove(id);
        if (!(player.level() instanceof ServerLevel level)) return;
        int lvl = counterLevel(player);
        if (lvl <= 0) return; // 切盾了，放弃
        counter(level, player, lvl);
        // The cooldown starts only after a strike has run, whether it hit anything or not;
        // cooldownFor derives its length from the level.
        COOLDOWN.put(id, CounterattackEnchantment.cooldownFor(lvl));
    }

    /** 执行反击：对前方 2 格内的生物造成伤害，命中时播放音效。 */
    private static void counter(ServerLevel level, ServerPlayer player, int lvl) {
        // 取玩家水平朝向
        Vec3 look = player.getViewVector(1f);
        // The vertical part is dropped so that pitch cannot tilt the arc. Looking straight up or
        // down leaves almost nothing, hence the fixed +Z fallback.
        Vec3 lookH = new Vec3(look.x, 0, look.z);
        if (lookH.lengthSqr() < 1e-6) {
            lookH = new Vec3(0, 0, 1);
        }
        lookH = lookH.normalize();

        // The box, grown by 4 blocks, is only a coarse search area; the real limits are RANGE on
        // horizontal distance and the dot test below.
        List<LivingEntity> candidates = level.getEntitiesOfClass(
            LivingEntity.class,
            player.getBoundingBox().inflate(4.0),
            e -> e != player && e.isAlive()
        );
        boolean hitAny = false;
        for (LivingEntity target : candidates) {
            Vec3 to = new Vec3(target.getX() - player.getX(), 0, target.getZ() - player.getZ());
            double dist = to.length();
            if (dist < 1e-4) dist = 1e-4;
            // The dot product of two horizontal unit vectors is the cosine of the angle between
            // facing and target, so the threshold sets how wide the frontal arc is.
            double dot = to.normalize().dot(lookH);
            boolean inRange = dist <= CounterattackEnchantment.RANGE;
            boolean inFront = dot > CounterattackEnchantment.FRONT_DOT_THRESHOLD; // 简单半平面：朝向前方的所有生物都打
            if (inRange && inFront) {
                hitAny = true;
                DamageSource source = level.damageSources().playerAttack(player);
                // Clearing invulnerability first lets the counter land on a target that was just
                // hit. Afterwards the value is fixed at 10 ticks, whatever hurt left.
                target.invulnerableTime = 0;
                target.hurt(source, CounterattackEnchantment.damageFor(lvl));
                // 重置短暂无敌
                target.invulnerableTime = 10;
            }
        }
        // One sound per strike plays at the player, and only if at least one target was in the
        // arc.
        if (hitAny) {
            level.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_STRONG,
                SoundSource.PLAYERS,
                0.9f,
                1.0f
            );
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing both maps means a player who logs out mid-delay or mid-cooldown starts fresh on
        // return.
        PENDING.remove(event.getEntity().getUUID());
        COOLDOWN.remove(event.getEntity().getUUID());
    }
}
