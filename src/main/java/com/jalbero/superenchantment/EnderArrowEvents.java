/*
 * Turns ender-tagged arrows into delayed teleports for the player who shot them. When an arrow
 * joins a server level it goes into a weakly held set. Each level tick then spawns a
 * portal-particle trail behind live arrows and prunes dead ones. On impact, the default handling
 * is cancelled, the arrow's position and a 3-tick countdown are written into the shooter's
 * persistent data, and the arrow is discarded. Each player tick counts that value down and
 * teleports the player when it reaches zero, so the only state passed from the impact to the
 * teleport is those four persistent-data keys.
 */
package com.jalbero.superenchantment;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 末影箭事件处理：
 *
 * - 记录所有飞行中的末影箭，飞行过程中粒子拖尾。
 * - 命中后阻止默认行为，删除箭并将射出它的玩家传送到命中处。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class EnderArrowEvents {

    private EnderArrowEvents() {}

    private static boolean isEnderArrow(Entity e) {
        // Recognition relies solely on the boolean tag that EnderArrowItem writes. An arrow
        // without that tag reads false.
        return e instanceof AbstractArrow arrow
                && arrow.getPersistentData().getBoolean(EnderArrowItem.TAG_ENDER_ARROW);
    }

    /** 飞行中的末影箭，用于粒子更新（弱引用，避免内存泄漏）。 */
    private static final Set<AbstractArrow> FLYING = Collections.newSetFromMap(new WeakHashMap<>());

    private static final String TAG_TP_COUNTDOWN = "SuperEnchantmentEnderTpCountdown";
    private static final String TAG_TP_X = "SuperEnchantmentEnderTpX";
    private static final String TAG_TP_Y = "SuperEnchantmentEnderTpY";
    private static final String TAG_TP_Z = "SuperEnchantmentEnderTpZ";
    private static final int TELEPORT_DELAY_TICKS = 3;

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only server-side arrows are tracked, because particles are sent from the server level.
        if (event.getLevel().isClientSide()) return;
        if (isEnderArrow(event.getEntity())) {
            // Safe: isEnderArrow guarantees the entity is an AbstractArrow
            FLYING.add((AbstractArrow) event.getEntity());
        }
    }

    /** 每 tick 更新飞行中的末影箭：移除已不存在/命中的，并生成拖尾粒子。 */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (FLYING.isEmpty()) return;

        Iterator<AbstractArrow> it = FLYING.iterator();
        while (it.hasNext()) {
            AbstractArrow arrow = it.next();
            // Every level's tick walks the whole set but handles only its own arrows. Arrows in
            // other levels are left for their own level's tick.
            if (arrow.level() != level) continue;
            if (!arrow.isAlive() || arrow.isRemoved()) {
                it.remove();
                continue;
            }
            spawnTrail(level, arrow);
        }
    }

    private static void spawnTrail(ServerLevel level, AbstractArrow arrow) {
        Vec3 motion = arrow.getDeltaMovement();
        // The trail starts 0.35 blocks behind the arrow along its motion. Motion (0, 0, 2) gives
        // an offset of (0, 0, -0.35). Near-zero motion skips normalizing and uses the arrow's own
        // position.
        Vec3 dir = motion.lengthSqr() > 1.0E-6 ? motion.normalize().scale(-0.35) : Vec3.ZERO;
        double x = arrow.getX() + dir.x;
        double y = arrow.getY() + dir.y;
        double z = arrow.getZ() + dir.z;
        level.sendParticles(ParticleTypes.PORTAL, x, y, z, 4, 0.12, 0.12, 0.12, 0.02);
    }

    /** 命中时取消默认的命中处理，删除箭并为射手安排传送。 */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!isEnderArrow(event.getProjectile())) return;
        // Safe: isEnderArrow guarantees the entity is an AbstractArrow
        AbstractArrow arrow = (AbstractArrow) event.getProjectile();
        if (!(arrow.level() instanceof ServerLevel level)) return;

        // Cancelling skips the default impact handling, and the arrow is removed below.
        event.setCanceled(true);

        // 不立即传送玩家，而是在玩家数据中记录一次传送，延后几个 tick 在 PlayerTickEvent 中执行。
        if (arrow.getOwner() instanceof ServerPlayer player) {
            CompoundTag data = player.getPersistentData();
            data.putDouble(TAG_TP_X, arrow.getX());
            data.putDouble(TAG_TP_Y, arrow.getY());
            data.putDouble(TAG_TP_Z, arrow.getZ());
            // A second impact before the first teleport fires overwrites the destination and
            // restarts the countdown at 3.
            data.putInt(TAG_TP_COUNTDOWN, TELEPORT_DELAY_TICKS);

            // 命中处粒子：仅给玩家一个视觉提示，传送本身不放在此处
            level.sendParticles(ParticleTypes.PORTAL,
                    arrow.getX(), arrow.getY(), arrow.getZ(),
                    12, 0.25, 0.25, 0.25, 0.05);
        }

        // The arrow is removed from the set straight away rather than left for the next level-tick
        // prune.
        FLYING.remove(arrow);
        arrow.discard();
    }

    /** 每 tick 检查待传送请求：在延迟结束时统一传送并播放粒子/音效。 */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        CompoundTag data = player.getPersistentData();
        int countdown = data.getInt(TAG_TP_COUNTDOWN);
        // A missing countdown key reads as 0, which means nothing is pending.
        if (countdown <= 0) return;

        // Starting from 3, the first tick stores 2, the second stores 1, and the third reaches 0
        // and teleports. So the jump happens on the third player tick after impact.
        countdown--;
        if (countdown > 0) {
            data.putInt(TAG_TP_COUNTDOWN, countdown);
            return;
        }

        // The countdown is cleared before teleporting, so the jump happens only once.
        data.putInt(TAG_TP_COUNTDOWN, 0);
        double x = data.getDouble(TAG_TP_X);
        double y = data.getDouble(TAG_TP_Y);
        double z = data.getDouble(TAG_TP_Z);

        // 原地消失粒子 + 音效（传送前）
        level.sendParticles(ParticleTypes.PORTAL,
                player.getX(), player.getY() + 1.0, player.getZ(),
                40, 0.4, 0.6, 0.4, 0.15);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);

        // The teleport stays within the player's current level and keeps the player's facing. The
        // stored coordinates are applied as they are, even if the player has changed level since.
        player.teleportTo(level, x, y, z, player.getYRot(), player.getXRot());
        // Resetting fall distance keeps height built up before the jump from causing damage on
        // landing.
        player.resetFallDistance();

        // 出现处粒子 + 音效（传送后）
        level.sendParticles(ParticleTypes.PORTAL, x, y, z, 40, 0.4, 0.4, 0.4, 0.15);
        level.playSound(null, x, y, z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
