/*
 * Saves a player wearing guardian armour from a hit that would kill them and summons an owned iron
 * golem to defend them. Three static maps keyed by player UUID hold the shared state: the last
 * attacker, the golem record (golem UUID, level, expiry) and the cooldown end. onPlayerHurt fills
 * the attacker map. onLivingDamage cancels a lethal hit once per cooldown and then calls
 * summonOrRefreshGolem, which either extends the current golem or spawns a new one. onServerTick
 * then runs every tick to expire, recall, retarget or walk each golem until its expiry time is
 * reached.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** 钢铁护佑：免疫致命伤并召唤铁傀儡守护玩家 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class IronGuardianEvents {

    private IronGuardianEvents() {}

    /** 玩家最近一次被攻击时记录攻击者 */
    private static final Map<UUID, UUID> LAST_ATTACKER = new HashMap<>();
    /** 玩家 UUID -> 铁傀儡信息 */
    private static final Map<UUID, Guardian> GUARDIANS = new HashMap<>();
    /** 玩家 UUID -> 冷却结束的游戏时间（tick） */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();

    /** 维持间隔 tick */
    private static final int REFRESH_INTERVAL = 10;
    /** 跟随距离，超过此距离则瞬移回玩家身边 */
    private static final double FOLLOW_RADIUS = 10.0;
    /**
     * The far-follow check runs only on game times divisible by 200, which is once every 10
     * seconds.
     */
    private static final int FOLLOW_CHECK_INTERVAL = 200;
    /**
     * An idle golem walks back only when it is more than 2.5 blocks from its owner.
     */
    private static final double WALK_TOWARD_DISTANCE = 2.5;

    /** 记录最后攻击者 */
    @SubscribeEvent
    public static void onPlayerHurt(LivingIncomingDamageEvent event) {
        // Only server players are tracked, so the maps never hold UUIDs of mobs.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // An attacker is recorded only while the armour is worn, so target choice follows hits
        // taken while protected.
        if (!IronGuardianEnchantment.hasGuardianArmor(player)) return;
        Entity attacker = event.getSource().getEntity();
        // Environmental damage (no source entity) and self-inflicted damage leave the previous
        // entry in place, so the last real attacker stays on record.
        if (attacker != null && attacker != player) {
            LAST_ATTACKER.put(player.getUUID(), attacker.getUUID());
        }
    }

    /**
     * LivingDamageEvent.Pre 在护甲与伤害吸收结算之后、真实扣血之前触发。
     * getNewDamage() >= 当前HP 表示即将致死。
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        // Runs before the health loss is applied, so zeroing the damage below prevents the death
        // outright.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        // A hit another listener cancelled never gets here, so the cooldown is not spent on
        // damage that would never land.
        if (!IronGuardianEnchantment.hasGuardianArmor(player)) return;

        float health = player.getHealth();
        // Only a hit that would bring health to zero or below after armour and absorption
        // triggers the guard; equal damage counts as lethal.
        if (event.getNewDamage() < health) return;

        // Cooldown times are absolute game times, compared against the current level's game time.
        long now = serverLevel.getGameTime();
        Long readyAt = COOLDOWN_UNTIL.get(player.getUUID());
        if (readyAt != null && now < readyAt) {
            // Ticks are rounded up to whole seconds, e.g. 21 ticks left gives (21+19)/20 = 2 and
            // 20 ticks gives 1, so the message never shows 0 while still cooling.
            long remainSec = (readyAt - now + 19) / 20;
            // The true flag shows the text above the hotbar rather than in chat.
            player.displayClientMessage(
                    Component.literal("§c钢铁护佑冷却中（" + remainSec + " 秒），本次致命伤无法免疫"),
                    true);
            // Returning without touching the damage lets the lethal hit land normally.
            return;
        }

        // 冷却：1800 tick
        COOLDOWN_UNTIL.put(player.getUUID(), now + IronGuardianEnchantment.TRIGGER_COOLDOWN_TICKS);

        // 翻图腾
        event.setNewDamage(0f);
        player.setHealth(1f);
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));
        // Forty ticks of hurt cooldown soften follow-up hits arriving right after the save.
        player.invulnerableTime = 40;

        // A null player argument means every nearby client hears the totem sound, including the
        // saved player.
        serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 1f);
        showBigTitle(player);

        // The golem is handled last, after the player is already healed and the cooldown is
        // stored.
        summonOrRefreshGolem(player, serverLevel);
    }

    /**
     * Every trigger sets a fresh expiry of now plus GOLEM_LIFETIME_TICKS. A live golem in the same
     * level keeps its identity and gets the new expiry plus a recall. Any other case ends with a
     * new golem.
     */
    private static void summonOrRefreshGolem(ServerPlayer player, ServerLevel serverLevel) {
        long now = serverLevel.getGameTime();
        long expireAt = now + IronGuardianEnchantment.GOLEM_LIFETIME_TICKS;

        Guardian existing = GUARDIANS.get(player.getUUID());
        if (existing != null) {
            // The golem is looked up in the level it was spawned in, not the player's current
            // level. An unloaded golem returns null here.
            Entity e = existing.level.getEntity(existing.golemUuid);
            if (e instanceof EnchantedIronGolem g && g.isAlive()) {
                if (existing.level == serverLevel) {
                    existing.expireAt = expireAt;
                    teleportNearPlayer(player, serverLevel, g);
                    return;
                }
                // A golem left in another dimension can't reach the player, so it is dismissed.
                g.discard();
            }
            // A dead, unloaded or dismissed golem leaves a stale entry, which is dropped so a
            // fresh one can be spawned below.
            GUARDIANS.remove(player.getUUID());
        }

        EnchantedIronGolem golem = spawnGolem(player, serverLevel);
        // If creation fails, no record is stored and the player is left without a guard until the
        // next trigger.
        if (golem == null) return;
        GUARDIANS.put(player.getUUID(), new Guardian(golem.getUUID(), serverLevel, expireAt));
    }

    /**
     * Marks the golem as player-created, persistent and owned, and sets it to full health. It then
     * tries each SPAWN_OFFSETS entry in order at the player's feet height and uses the first spot
     * that is free of collisions and inside the world.
     */
    private static EnchantedIronGolem spawnGolem(ServerPlayer player, ServerLevel serverLevel) {
        EnchantedIronGolem golem = ModEntities.ENCHANTED_IRON_GOLEM.get().create(serverLevel);
        if (golem == null) return null;
        golem.setPlayerCreated(true);
        golem.setPersistenceRequired();
        golem.setSummonedByEnchantment(true);
        golem.setOwner(player);
        golem.setHealth(golem.getMaxHealth());

        for (double[] off : IronGuardianEnchantment.SPAWN_OFFSETS) {
            double x = player.getX() + off[0];
            double y = player.getY();
            double z = player.getZ() + off[1];
            // The golem is moved before the check because noCollision tests its bounding box at
            // its current position.
            golem.moveTo(x, y, z, player.getYRot(), 0f);
            if (serverLevel.noCollision(golem, golem.getBoundingBox())
                    && serverLevel.isInWorldBounds(BlockPos.containing(x, y, z))) {
                // The golem starts with no target; onServerTick chooses one on its next refresh
                // tick.
                golem.setTarget(null);
                serverLevel.addFreshEntity(golem);
                serverLevel.playSound(null, x, y, z, SoundEvents.IRON_GOLEM_REPAIR,
                        SoundSource.PLAYERS, 1.2f, 0.8f);
                return golem;
            }
        }
        // 全部碰撞则强行生成
        golem.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0f);
        // The fallback spawn at the player's own position skips the collision test and plays no
        // sound.
        serverLevel.addFreshEntity(golem);
        return golem;
    }

    private static void showBigTitle(ServerPlayer player) {
        MutableComponent title = Component.literal("§6§l休伤吾主！");
        // The timing packet (fade in 10, stay 50, fade out 20 ticks) is sent before the text, so
        // the title shows with these timings.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    // 每游戏 tick 维护铁傀儡
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // With no golems alive, the tick does no work at all.
        if (GUARDIANS.isEmpty()) return;
        MinecraftServer server = event.getServer();
        // The overworld game time is the clock for every golem, including those in other
        // dimensions.
        long now = server.overworld().getGameTime();

        // An explicit iterator lets stale or expired entries be removed while looping.
        Iterator<Map.Entry<UUID, Guardian>> it = GUARDIANS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Guardian> entry = it.next();
            UUID playerId = entry.getKey();
            Guardian g = entry.getValue();
            // A golem whose chunk is unloaded resolves to null here, and its entry is dropped as
            // if it had died.
            Entity e = g.level.getEntity(g.golemUuid);
            if (!(e instanceof EnchantedIronGolem golem) || !golem.isAlive()) {
                it.remove();
                continue;
            }
            if (now >= g.expireAt) {
                // On expiry the golem is killed, not discarded, so it dies in the normal way.
                golem.kill();
                it.remove();
                continue;
            }

            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            // While the owner is offline the golem stays idle until it expires.
            if (player == null) continue;

            // 超长距离瞬移
            if (now % FOLLOW_CHECK_INTERVAL == 0 && golem.distanceToSqr(player) > FOLLOW_RADIUS * FOLLOW_RADIUS) {
                // Compares squared distance, 10 blocks giving 100. The continue skips retargeting
                // on a tick when the golem was just recalled.
                teleportNearPlayer(player, g.level, golem);
                continue;
            }

            // 每 REFRESH_INTERVAL tick 更新目标
            if (now % REFRESH_INTERVAL != 0) continue;

            // 永不攻击玩家：清空所有把玩家列为目标的情况
            if (golem.getTarget() == player) {
                // This clears the owner as a target, which can be set by other AI, before the
                // current target is read below.
                golem.setTarget(null);
            }

            // An existing live target is kept. A new search runs only when there is no target, the
            // target is dead, or the target is the owner.
            LivingEntity current = golem.getTarget();
            // 保持原目标：当前目标仍然存活且不是玩家时，不轻易切换
            if (current == null || !current.isAlive() || current == player) {
                LivingEntity target = findTarget(player, golem);
                golem.setTarget(target);
                current = target;
            }

            // 无目标时靠近玩家
            if (current == null && golem.distanceTo(player) > WALK_TOWARD_DISTANCE) {
                // This runs only on refresh ticks, every 10 ticks, with speed factor 1.0.
                golem.getNavigation().moveTo(player, 1.0);
            }
        }
    }

    /**
     * Twelve candidate spots tried in order: four on the axes at 2 blocks, four diagonals at about
     * 2 blocks (1.4 times the square root of 2 is about 1.98), then four on the axes at 1 block.
     */
    private static final double[][] TELEPORT_OFFSETS = {
            {2, 0}, {-2, 0}, {0, 2}, {0, -2},
            {1.4, 1.4}, {-1.4, 1.4}, {1.4, -1.4}, {-1.4, -1.4},
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}
    };

    /**
     * Keeps the player's feet height for each candidate. Stopping navigation and zeroing velocity
     * keeps an old path or knockback from carrying the golem away again right after the move.
     */
    private static void teleportNearPlayer(ServerPlayer player, ServerLevel level, EnchantedIronGolem golem) {
        for (double[] off : TELEPORT_OFFSETS) {
            double x = player.getX() + off[0];
            double y = player.getY();
            double z = player.getZ() + off[1];
            golem.moveTo(x, y, z, player.getYRot(), 0f);
            if (level.noCollision(golem, golem.getBoundingBox())
                    && level.isInWorldBounds(BlockPos.containing(x, y, z))) {
                golem.getNavigation().stop();
                golem.setDeltaMovement(0, 0, 0);
                level.sendParticles(ParticleTypes.POOF, x, y + 1.0, z, 8, 0.3, 0.5, 0.3, 0.02);
                return;
            }
        }
        // 全部碰撞则直接移到玩家位置
        golem.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0f);
        // The fallback move onto the player stops navigation but keeps velocity and sends no
        // particles.
        golem.getNavigation().stop();
    }

    /**
     * 优先返回玩家上次被攻击者；没有则取玩家 16 格内最近的敌对生物。
     * 永远不攻击玩家本人。
     */
    private static LivingEntity findTarget(ServerPlayer player, EnchantedIronGolem golem) {
        // The cast holds because golems are only created through a ServerLevel in this class.
        ServerLevel level = (ServerLevel) golem.level();

        // The recorded attacker wins if it is loaded in the golem's level, alive, not the owner,
        // and within GOLEM_SEARCH_RADIUS of the player, compared squared.
        UUID attackerId = LAST_ATTACKER.get(player.getUUID());
        if (attackerId != null) {
            Entity attacker = level.getEntity(attackerId);
            if (attacker instanceof LivingEntity le
                    && le.isAlive()
                    && le != player
                    && le.distanceToSqr(player) <= IronGuardianEnchantment.GOLEM_SEARCH_RADIUS * IronGuardianEnchantment.GOLEM_SEARCH_RADIUS) {
                return le;
            }
        }

        double r = IronGuardianEnchantment.GOLEM_SEARCH_RADIUS;
        // The search area is a cube around the player's box, so enemies near its corners can be
        // farther than r from the player.
        AABB box = player.getBoundingBox().inflate(r);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e.isAlive() && e != player && e instanceof Enemy)) {
            // The nearest enemy is measured from the golem, not the player, so the golem attacks
            // what it can reach first.
            double d = candidate.distanceToSqr(golem);
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        // Returns null when no Enemy is in range, and the tick loop then walks the golem back to
        // its owner.
        return best;
    }

    /**
     * Only expireAt can change, so a refresh extends the same record. The level stays fixed to
     * where the golem was spawned.
     */
    private static final class Guardian {
        final UUID golemUuid;
        final ServerLevel level;
        long expireAt;
        Guardian(UUID golemUuid, ServerLevel level, long expireAt) {
            this.golemUuid = golemUuid;
            this.level = level;
            this.expireAt = expireAt;
        }
    }
}
