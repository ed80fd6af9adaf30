/*
 * Runs the summon ability on the server: trySummon checks that the main hand holds a dragon sword
 * carrying Summon, consults a per-player cooldown, and spawns a summoned dragon above the player
 * aimed along their view. The cooldown lives in one static map keyed by player UUID, shared by
 * every level, and is counted down by one on each server player tick.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class SummonEvents {
    private SummonEvents() {}

    /** 玩家冷却表：UUID -> 剩余 tick。 */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    /**
     * Yields 0 unless the main hand item is a dragon sword, so Summon on any other item is
     * ignored.
     */
    private static int summonLevel(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (!DragonSwordItem.isDragonSword(main)) return 0;
        return ModEnchantments.level(main, ModEnchantments.SUMMON);
    }

    /** 尝试召唤：手持带召唤附魔的龙剑且不在冷却时，召唤一条龙冲向玩家视线方向。 */
    public static void trySummon(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel server)) return;
        if (summonLevel(player) <= 0) return;

        // A player with no map entry counts as ready.
        int cd = COOLDOWN.getOrDefault(player.getUUID(), 0);
        if (cd > 0) {
            player.displayClientMessage(Component.translatable("message.superenchantment.summon.cooldown",
                String.format("%.1f", cd / 20.0)), true);
            return;
        }
        // The cooldown is stored before spawning, so any call within the next 400 ticks is
        // refused.
        COOLDOWN.put(player.getUUID(), SummonEnchantment.COOLDOWN_TICKS);
        summon(server, player);
    }

    private static void summon(ServerLevel server, ServerPlayer player) {
        Vec3 look = player.getViewVector(1f);
        // The spawn point ignores the look vector; initFlight later flattens that vector to its
        // horizontal part.
        Vec3 spawn = new Vec3(player.getX(), player.getY() + SummonEnchantment.SPAWN_HEIGHT, player.getZ());

        SummonedDragonEntity dragon = new SummonedDragonEntity(ModEntities.SUMMONED_DRAGON.get(), server);
        dragon.initFlight(spawn, look, player.getUUID());
        server.addFreshEntity(dragon);

        // 起飞特效与音效
        server.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
            spawn.x, spawn.y, spawn.z, 1, 0, 0, 0, 0);
        server.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 5f, 0.8f);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        int cd = COOLDOWN.getOrDefault(player.getUUID(), 0);
        // Counts down only while the player is online and ticking, and stops at zero; at 20 ticks
        // per second the 400-tick cooldown lasts 20 seconds.
        if (cd > 0) COOLDOWN.put(player.getUUID(), cd - 1);
    }
}
