/*
 * Runs a timed axe dash. tryDash checks the main-hand enchantment, the item cooldown and whether a
 * dash is already running. It then puts the weapon on cooldown, takes health, adds a shield and a
 * speed modifier, and registers the player in ACTIVE and HIT. onServerTick counts each dash down
 * once per server tick, sprays particles and strikes each touching living entity once per dash.
 * cleanup runs when the count ends or the player leaves, dies or logs out; it drops the dash state
 * and undoes the speed modifier and only the shield it added. All maps are static and keyed by
 * player UUID.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

/**
 * 死亡冲刺（Death Dash）全套逻辑。
 *
 * <h2>组件</h2>
 * <ul>
 *   <li><strong>Tick 推进</strong> NeoForge {@link ServerTickEvent.Post}：
 *       递减 {@link #ACTIVE} 中的剩余 tick；过程中每 tick 检查与敌人碰撞直接上 1.5× 伤害；
 *       同时在玩家周围交替撒金色 / 红色粉尘粒子。</li>
 *   <li><strong>速度修饰</strong> 持有 {@link AttributeModifier} 的 transient 修饰符，
 *       冲刺开始时附加，结束（或玩家下线 / 死亡）时移除。</li>
 *   <li><strong>护盾</strong> 冲刺开始瞬间：把玩家当前 ABSORPTION 值
 *       记录下来，临时 +4；冲刺结束把增量减回去。</li>
 *   <li><strong>清理</strong> 冲刺结束、玩家死亡或下线时重置状态。</li>
 * </ul>
 *
 * <h2>状态存储</h2>
 * 四个 Map，按 player UUID 索引：
 * <ul>
 *   <li>{@link #ACTIVE}    剩余 tick 数</li>
 *   <li>{@link #HIT}       冲刺期间已经打过的目标（避免连续命中）</li>
 *   <li>{@link #COOLDOWN_USED} 触发冲刺时记录总冷却 tick 数，用于计算剩余冷却秒数</li>
 *   <li>{@link #ABSORPTION_BEFORE} 冲刺开始前的 ABSORPTION 值</li>
 * </ul>
 */
@EventBusSubscriber(modid = SuperEnchantment.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class DeathDashEvents {

    /** 武器伤害的 1.5 倍。 */
    public static final float CRIT_MULTIPLIER = 1.5f;
    /**
     * Per-hit logging is on only when the JVM system property superenchantment.debugDeathDash is
     * set to true.
     */
    private static final boolean DEBUG = Boolean.getBoolean("superenchantment.debugDeathDash");

    /** 冲刺消耗的真实血量。 */
    public static final float BLOOD_LOSS = 4f; // 2 颗心 = 4 HP
    /** 冲刺瞬间给的护盾值（原版 ABSORPTION，2 颗心）。 */
    public static final float SHIELD = 4f;
    /** 移动速度加成（直接加到移动速度属性值上）。 */
    public static final double SPEED_BONUS = 0.0853;
    /**
     * A fixed id lets cleanup remove exactly this modifier and keeps tryDash from adding it twice.
     */
    private static final ResourceLocation SPEED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "death_dash_speed");

    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();
    /**
     * Holds the set of targets for each dash. Once cleanup has removed it, hitCollidingEnemies
     * does nothing.
     */
    private static final Map<UUID, Set<UUID>> HIT = new HashMap<>();
    /**
     * cleanup does not touch this map, so the cooldown message still knows the length that was
     * used after the dash ends.
     */
    private static final Map<UUID, Integer> COOLDOWN_USED = new HashMap<>();
    /** 冲刺开始时玩家身上已有的 ABSORPTION，结束时减回去。 */
    private static final Map<UUID, Float> ABSORPTION_BEFORE = new HashMap<>();

    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.20f), 1.2f);
    private static final DustParticleOptions RED_DUST =
            new DustParticleOptions(new Vector3f(0.95f, 0.12f, 0.12f), 1.2f);
    private DeathDashEvents() {}

    // 是否正在冲刺
    public static boolean isDashing(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return false;
        // Only server players can be in ACTIVE, so any other entity gets false.
        return ACTIVE.containsKey(player.getUUID());
    }

    /** 从网络包触发：尝试开始冲刺。 */
    public static void tryDash(ServerPlayer player) {
        ItemStack weapon = player.getMainHandItem();
        // Only the main-hand item counts; an enchanted axe in the off hand gives no dash.
        int level = ModEnchantments.level(weapon, ModEnchantments.DEATH_DASH);
        if (level <= 0) {
            return; // 武器没附魔，按键无效
        }
        // 回响附魔：冲刺持续时间和冷却都改为 40 tick
        boolean echo = EchoEvents.isEchoActive(player);
        // With echo active both values become 40 ticks, so the cooldown ends together with the
        // dash.
        int dashDuration = echo ? 40 : DeathDashEnchantment.DURATION_TICKS;
        int dashCooldown = echo ? 40 : DeathDashEnchantment.COOLDOWN_TICKS;

        // 物品冷却中：提示剩余秒数，不重复启动。
        boolean inCooldown = player.getCooldowns().isOnCooldown(weapon.getItem());
        // The cooldown is checked before ACTIVE, so pressing the key during a dash also shows the
        // remaining time.
        if (inCooldown) {
            float percent = player.getCooldowns().getCooldownPercent(weapon.getItem(), 0f);
            int used = COOLDOWN_USED.getOrDefault(player.getUUID(), DeathDashEnchantment.COOLDOWN_TICKS);
            // percent is the remaining fraction of the item cooldown. For example, 0.43 of 200
            // ticks is 86 ticks, or 4.3 s, shown as 5. The floor of 1 stops the last part-second
            // from showing 0. With no record, 200 ticks is assumed.
            int seconds = Math.max(1, (int) Math.ceil(percent * used / 20f));
            player.displayClientMessage(
                    Component.translatable(
                            "message.superenchantment.death_dash.cooldown",
                            seconds
                    ).withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        // 已经在冲刺，禁止重复触发覆盖。
        if (ACTIVE.containsKey(player.getUUID())) return;

        ServerLevel serverLevel = (ServerLevel) player.level();
        // The item cooldown is keyed by item type, so another enchanted item type skips it; the
        // ACTIVE check still prevents overlapping dashes.
        player.getCooldowns().addCooldown(weapon.getItem(), dashCooldown);
        COOLDOWN_USED.put(player.getUUID(), dashCooldown);
        ACTIVE.put(player.getUUID(), dashDuration);
        // A fresh set per dash lets targets struck in an earlier dash be hit again.
        HIT.put(player.getUUID(), new HashSet<>());

        // 扣血；回响附魔生效时即使血量归零也不会死亡
        player.setHealth(Math.max(0f, player.getHealth() - BLOOD_LOSS));
        // Health is set directly, so armour, absorption and the new shield do not soften the cost.
        // For example, 3 HP drops to 0 and, without echo, kills.
        if (player.getHealth() <= 0f && !EchoEvents.isEchoActive(player)) {
            // Dying here fires the death event, whose cleanup then removes the dash state just
            // registered; the dead player gets no shield, speed or start message.
            player.die(serverLevel.damageSources().magic());
            return;
        } else {
            // The sound and particles for the health cost play only if the player survives it.
            serverLevel.playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_HURT,
                    SoundSource.PLAYERS,
                    1.0f, 1.0f
            );
            // 头顶飘浮的"伤害指示"粒子，让玩家知道自己掉血了
            serverLevel.sendParticles(
                    ParticleTypes.DAMAGE_INDICATOR,
                    player.getX(), player.getY() + player.getBbHeight() * 0.6, player.getZ(),
                    8, 0.3, 0.4, 0.3, 0.1
            );
        }

        // 护盾：叠加在玩家现有 ABSORPTION 之上，结束时减回去。
        ABSORPTION_BEFORE.put(player.getUUID(), player.getAbsorptionAmount());
        // The amount saved just before lets cleanup take back no more than the SHIELD added here.
        player.setAbsorptionAmount(player.getAbsorptionAmount() + SHIELD);

        // 速度加成
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // The modifier is added only when absent, so a leftover one cannot stack; ADD_VALUE adds
        // SPEED_BONUS to the attribute's base sum.
        if (speed != null && speed.getModifier(SPEED_MODIFIER_ID) == null) {
            speed.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID,
                    SPEED_BONUS,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }

        serverLevel.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.RAVAGER_ROAR,
                SoundSource.PLAYERS,
                1.0f, 0.7f
        );
        player.displayClientMessage(
                Component.translatable("message.superenchantment.death_dash.start")
                        .withStyle(ChatFormatting.GOLD),
                true
        );
    }

    /** 服务端 tick 推进 + 碰撞判定。 */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Quick exit on ticks when no one is dashing.
        if (ACTIVE.isEmpty()) return;
        MinecraftServer server = event.getServer();
        // 复制一份 key 避免并发修改
        for (UUID uuid : new ArrayList<>(ACTIVE.keySet())) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player == null) {
                // A player who is no longer online is cleaned by UUID; cleanup clears ACTIVE and
                // HIT but finds no player to restore.
                cleanup(uuid);
                continue;
            }
            // The count reaches zero on the tick that equals the duration and ends there, so a
            // 60-tick dash gets particles and hits on 59 ticks.
            int remaining = ACTIVE.get(uuid) - 1;
            if (remaining <= 0) {
                cleanup(uuid);
                continue;
            }
            ACTIVE.put(uuid, remaining);

            // Each player's own level is used, so a dash works in any dimension.
            ServerLevel level = (ServerLevel) player.level();
            spawnDashParticles(level, player, remaining);

            // 找周围敌人（与玩家包围盒相交）
            hitCollidingEnemies(level, player);
        }
    }

    /** 每 tick 在玩家身体周围撒粉尘粒子，金色与红色逐 tick 交替。 */
    private static void spawnDashParticles(ServerLevel level, ServerPlayer player, int remaining) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();

        // The parity of the count switches colour every tick: even is gold, odd is red.
        boolean gold = (remaining % 2) == 0;
        DustParticleOptions dust = gold ? GOLD_DUST : RED_DUST;
        for (int i = 0; i < 4; i++) {
            // Four single particles land in a 0.9-wide square from the feet up to 1.8, roughly the
            // player's body.
            double dx = (level.random.nextDouble() - 0.5) * 0.9;
            double dz = (level.random.nextDouble() - 0.5) * 0.9;
            double dy = level.random.nextDouble() * 1.8;
            level.sendParticles(dust, x + dx, y + dy, z + dz, 1, 0, 0, 0, 0.0);
        }
    }

    private static void hitCollidingEnemies(ServerLevel level, ServerPlayer player) {
        Set<UUID> alreadyHit = HIT.get(player.getUUID());
        if (alreadyHit == null) return;
        // Grows the player's box by 0.4 sideways and 0.8 up and down, so entities that touch or
        // nearly touch the player count as hit.
        AABB box = player.getBoundingBox().inflate(0.4, 0.8, 0.4);
        ItemStack weapon = player.getMainHandItem();
        for (LivingEntity target : level.getEntitiesOfClass(
                LivingEntity.class,
                box,
                entity -> entity != player && entity.isAlive()
        )) {
            // add returns false for a target already recorded, so each entity is struck at most
            // once per dash. It is recorded before damage, so a failed hit is not retried.
            if (!alreadyHit.add(target.getUUID())) continue;
            // 基础 = 攻击力（≥1）+ 附魔加成；乘 1.5。
            float base = Math.max(1f, (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
            // For example, attack 7 and bonus 2 give (7 + 2) × 1.5 = 13.5; the bonus depends on
            // the target, so it is computed per target.
            float enchantBonus = ModEnchantments.vanillaDamageBonus(weapon, target);
            float damage = (base + enchantBonus) * CRIT_MULTIPLIER;

            // 显式清掉目标短暂无敌，防止撞击因无敌时间被吞。
            target.invulnerableTime = 0;
            boolean hurt = target.hurt(level.damageSources().playerAttack(player), damage);
            // hurt 返回 false 说明伤害未生效；创造模式下改用 genericKill 伤害源再试一次。
            if (!hurt && player.isCreative()) {
                target.invulnerableTime = 0;
                hurt = target.hurt(level.damageSources().genericKill(), damage);
            }
            if (DEBUG) {
                SuperEnchantment.LOGGER.info(
                        "[死亡冲刺] 命中 {} 伤害={} 成功={} 创造={} 位置差={}",
                        target.getName().getString(),
                        String.format("%.1f", damage),
                        hurt,
                        player.isCreative(),
                        String.format("%.2f", target.getY() - player.getY())
                );
            }
            // 命中反馈：暴击粒子 + 重击音效
            level.sendParticles(
                    ParticleTypes.CRIT,
                    target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                    12, 0.3, 0.3, 0.3, 0.2
            );
            // Particles and sound play whether or not hurt succeeded.
            level.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.PLAYERS, 1.0f, 1.0f
            );
        }
    }

    /** 结束时清理一切外部状态。 */
    private static void cleanup(UUID uuid) {
        // Dash entries are cleared before the server and player lookups, so the dash ends even
        // when the player cannot be found.
        ACTIVE.remove(uuid);
        HIT.remove(uuid);
        // 取服务器实例
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerPlayer player = server.getPlayerList().getPlayer(uuid);
        if (player == null) return;
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(SPEED_MODIFIER_ID);
        }
        // 撤销冲刺护盾增量
        Float beforeObj = ABSORPTION_BEFORE.remove(uuid);
        // With no saved amount, 0 is assumed, so up to SHIELD may be removed from whatever is
        // present.
        float before = beforeObj == null ? 0f : beforeObj;
        float current = player.getAbsorptionAmount();
        // 只撤销我们加上去的 SHIELD，不动其他来源的护盾。
        float ours = Math.max(0f, Math.min(SHIELD, current - before));
        // For example, before 2 and current 6 removes 4, leaving 2. If hits cut current to 3, only
        // 1 is removed; at or below the saved amount nothing is removed, so absorbed damage is not
        // taken twice.
        player.setAbsorptionAmount(Math.max(0f, current - ours));
    }

    // ─────────────── 死亡 / 下线 清理 ───────────────
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Covers a death from any cause, including the health cost in tryDash.
        if (event.getEntity() instanceof ServerPlayer player) {
            cleanup(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out ends any running dash for that UUID.
        cleanup(event.getEntity().getUUID());
    }
}
