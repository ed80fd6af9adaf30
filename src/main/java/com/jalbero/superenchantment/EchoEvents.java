/*
 * Lets a player wearing echo armor survive a lethal hit for a limited time. The incoming-damage
 * handler records the player's UUID and applies ECHO_MARK. The post-tick handler waits for the
 * mark to end, clears the entry and kills the player if health is still zero. Both handlers share
 * the static ACTIVE set, which stops a second lethal hit during the mark from starting another
 * last stand.
 */
package com.jalbero.superenchantment;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 回响：穿回响胸甲的玩家受到致命伤时进入最后一搏——获得 ECHO_MARK（SURVIVE_TICKS），血量停在 0 也不会死；
 * 印记结束时若血量仍为 0 则死亡。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class EchoEvents {
    /** 正在最后一搏的玩家。 */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    private EchoEvents() {
    }

    /**
     * Looks up the player's UUID in the shared ACTIVE set.
     */
    public static boolean isEchoActive(ServerPlayer player) {
        return ACTIVE.contains(player.getUUID());
    }

    /** Lowest priority, so other savers (iron guardian) act first; the hit itself still lands. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLethalHit(LivingIncomingDamageEvent event) {
        // A hit counts as lethal when the raw incoming amount is at least current health, for
        // example 6 damage at 6 health. Canceled hits, players already in a last stand and players
        // without echo armor pass through unchanged.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isCanceled() || isEchoActive(player)
                || event.getAmount() < player.getHealth() || !EchoEnchantment.hasEchoArmor(player))
            return;
        // The UUID is added before the effect, so a repeat lethal hit during this last stand is
        // filtered out by isEchoActive.
        ACTIVE.add(player.getUUID());
        // With ECHO_MARK, LivingEntityMixin keeps isDeadOrDying false, so health stops at 0 without death.
        player.addEffect(new MobEffectInstance(ModMobEffects.ECHO_MARK, EchoEnchantment.SURVIVE_TICKS));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Nothing happens while the mark lasts. The handler acts on the first tick after ECHO_MARK
        // is gone, whether it expired or was removed.
        if (!(event.getEntity() instanceof ServerPlayer player) || !isEchoActive(player)
                || player.hasEffect(ModMobEffects.ECHO_MARK))
            return;
        // The entry is cleared before the health check, so a player who healed stays alive and can
        // trigger echo again on a later lethal hit.
        ACTIVE.remove(player.getUUID());
        // 印记结束：期间没有回血则死亡
        if (player.getHealth() <= 0.0F)
            player.die(player.damageSources().magic());
    }
}
