/*
 * Fires a rainbow qi projectile on the server and reports the numbers it would use. tryFire first
 * checks a per-player cooldown kept in a static map, then reads the player's rainbow value and
 * maps it to t in [0, 1]. It interpolates width, range, speed and damage from t, builds a travel
 * direction and a level side vector, and spawns a RainbowQiEntity. After that it records the fire
 * time, moves the rainbow value by tier, and plays sound and sparks. statsFor repeats the same
 * interpolation so the stats command matches what a shot would really use.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * 虹气发射逻辑。
 *
 * 公式（t = (v - 1) / 99，夹到 [0, 1]）：
 *   宽   w(v) = lerp(t, 4.5, 30)
 *   判定厚 r(v) = w * (1/6)
 *   视觉厚 = 判定厚 / 10
 *   速度 spd(v)  = lerp(t, 3, 6)
 *   伤害 dmg(v)  = lerp(t, 8, 40)
 *   射程 rng(v)  = lerp(t, 10, 100)
 * 冷却固定 10tick。
 */
public final class RainbowQiEvents {

    /** 两次发射之间的冷却（tick），约 0.5 秒。 */
    public static final int COOLDOWN_TICKS = 10;
    public static final double MIN_WIDTH = 4.5;
    public static final double MAX_WIDTH = 30.0;
    public static final double MIN_RANGE = 10.0;
    public static final double MAX_RANGE = 100.0;
    public static final double MIN_SPEED_PER_TICK = 3.0;
    public static final double MAX_SPEED_PER_TICK = 6.0;
    public static final float MIN_DAMAGE = 8.0f;
    public static final float MAX_DAMAGE = 40.0f;
    /** 判定厚 = 宽 * THICKNESS_RATIO。 */
    public static final double THICKNESS_RATIO = 0.16666666666666666;

    /** 阈值体系：高/中/低档交界 + 高档成本 / 低档回流常量。 */
    public static final float HIGH_THRESHOLD = 70.0f;
    public static final float MID_THRESHOLD = 30.0f;
    public static final float HIGH_COST = 10.0f;
    public static final float LOW_GAIN = 5.0f;

    /**
     * Game time of each player's last successful shot, keyed by UUID. Only tryFire writes it, and
     * only after the entity is added, so an early return leaves the cooldown unchanged.
     */
    private static final Map<UUID, Long> LAST_FIRE = new HashMap<>();

    private RainbowQiEvents() {}

    /** 发射一道虹气：依玩家当前虹值计算尺寸/数值，并按阈值体系结算虹值的消耗/回流。 */
    public static void tryFire(ServerPlayer player, ItemStack sword) {
        if (!(player.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        Long lastAt = LAST_FIRE.get(player.getUUID());
        // A missing entry means no cooldown. With lastAt = 95 and now = 100 the gap is 5, which is
        // under 10, so the call returns; at now = 105 the shot fires. A blocked call also leaves
        // the rainbow value unchanged.
        if (lastAt != null && now - lastAt < COOLDOWN_TICKS) return;

        float v = RainbowValue.get(player);
        /* t∈[0,1]：以 v=1 为下限、v=100 为满。 */
        double t = Mth.clamp((v - 1f) / 99f, 0.0, 1.0);
        // Worked example: v = 50.5 gives t = 0.5, so width 17.25, range 55, speed 4.5 and damage
        // 24. Hit thickness is then 17.25 / 6 = 2.875. Any v ≤ 1 gives the minimums and any v ≥
        // 100 gives the maximums.
        double width = Mth.lerp(t, MIN_WIDTH, MAX_WIDTH);
        double rng   = Mth.lerp(t, MIN_RANGE, MAX_RANGE);
        double spd   = Mth.lerp(t, MIN_SPEED_PER_TICK, MAX_SPEED_PER_TICK);
        float dmg    = (float) Mth.lerp(t, MIN_DAMAGE, MAX_DAMAGE);

        double hitThickness = width * THICKNESS_RATIO;

        Vec3 look = player.getLookAngle();
        // A near-zero look vector cannot be normalised, so +Z is used as a fallback direction.
        if (look.lengthSqr() < 1.0e-6) look = new Vec3(0, 0, 1);
        else look = look.normalize();
        Vec3 flatFwd = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves no horizontal part. The forward vector is then
        // rebuilt from yaw so that flatSide stays a unit vector.
        if (flatFwd.lengthSqr() < 1.0e-6) {
            float yawRad = player.getYRot() * Mth.DEG_TO_RAD;
            flatFwd = new Vec3(-Mth.sin(yawRad), 0, Mth.cos(yawRad));
        }
        flatFwd = flatFwd.normalize();
        /* flatSide = (-flatFwd.z, 0, flatFwd.x) — 弯刀横向（左右展开）方向。 */
        Vec3 flatSide = new Vec3(-flatFwd.z, 0, flatFwd.x);

        /* 生成位置：玩家位置沿视线前移 1.2 格，再抬高 1.2 格。 */
        Vec3 spawnPos = player.position().add(look.scale(1.2)).add(0, 1.2, 0);

        // The entity gets the full 3D look as its travel direction but a horizontal side vector.
        // This keeps the blade spread level even when the shot is aimed up or down.
        RainbowQiEntity qi = new RainbowQiEntity(level, player, spawnPos, look, flatSide, width, hitThickness, rng, spd, dmg);
        qi.setBreaksBlocks(RainbowSwordEvents.isBreakingBlocks(player));
        level.addFreshEntity(qi);
        LAST_FIRE.put(player.getUUID(), now);

        /* 阈值体系：按发射时虹值分三档——
             高档 ≥70：扣除 HIGH_COST；
             中档 30~70：不变；
             低档 <30：回流 LOW_GAIN。 */
        float newV;
        // Tiers use the value before the shot. Example: v = 75 becomes 65, v = 50 stays 50, and v
        // = 10 becomes 15. Exactly 70 counts as high tier and exactly 30 as middle tier.
        if (v >= HIGH_THRESHOLD)      newV = v - HIGH_COST;
        else if (v >= MID_THRESHOLD)  newV = v;
        else                          newV = v + LOW_GAIN;
        RainbowValue.set(player, newV);

        /* 音效：t ≥ 0.5 用重音效，音量/音调随 t 插值。 */
        SoundEvent sound = t >= 0.5
                ? ModSounds.RAINBOW_QI_HEAVY.get()
                : ModSounds.RAINBOW_QI.get();
        // Volume rises from 1.0 to 1.5 and pitch falls from 1.15 to 0.85 as t goes from 0 to 1.
        // The null first argument leaves no player out of hearing it.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                sound, SoundSource.PLAYERS,
                (float) (1.0 + 0.5 * t), (float) (1.15 - 0.3 * t));
        /* 闪光粒子的散布范围沿刀身形状展开（横向半宽 + 前向少量 + 厚度）。 */
        double latOffs = Math.abs(flatSide.x) * width * 0.5 + Math.abs(look.x) * 0.6;
        // flatSide.y is always 0, so the vertical spread reduces to |look.y| × 0.6 plus half the
        // hit thickness.
        double upOffs  = Math.abs(flatSide.y) * width * 0.5 + Math.abs(look.y) * 0.6 + hitThickness * 0.5;
        double fwdOffs = Math.abs(flatSide.z) * width * 0.5 + Math.abs(look.z) * 0.6;
        // Spark count is width × 1.2 clamped to [8, 48]. Width 4.5 gives 5, which is raised to 8;
        // width 30 gives 36.
        int sparks = Mth.clamp((int) Math.round(width * 1.2), 8, 48);
        /* 闪光色取 hue=0 处的彩虹色。 */
        int spawnRgb = Mth.hsvToRgb(RainbowTrail.hueAt(0.0), 0.9f, 1.0f);
        /* 逐个玩家强制发送（忽略距离限制）。 */
        for (ServerPlayer sp : level.players()) {
            // The per-player overload with the force flag set to true sends the sparks to every
            // player in the level, however far away.
            level.sendParticles(sp,
                    RainbowGlowParticleOptions.shortLived(spawnRgb, 0.5f, 10),
                    true,
                    spawnPos.x, spawnPos.y, spawnPos.z, sparks,
                    latOffs, upOffs, fwdOffs, 0.0);
        }
    }

    /** 供指令 stats 查询：返回 {宽, 判定厚, 射程, 速度, 伤害, 视觉厚}。 */
    public static double[] statsFor(float v) {
        // Uses the same t and interpolation as tryFire. The array order is width, hit thickness,
        // range, speed, damage, visual thickness, and the stats command reads it by index, so the
        // order must not change.
        double t = Mth.clamp((v - 1f) / 99f, 0.0, 1.0);
        double w = Mth.lerp(t, MIN_WIDTH, MAX_WIDTH);
        return new double[]{
                w,
                w * THICKNESS_RATIO,
                Mth.lerp(t, MIN_RANGE, MAX_RANGE),
                Mth.lerp(t, MIN_SPEED_PER_TICK, MAX_SPEED_PER_TICK),
                Mth.lerp(t, MIN_DAMAGE, MAX_DAMAGE),
                w * THICKNESS_RATIO / RainbowQiEntity.VISUAL_THICKNESS_DIVISOR,
        };
    }
}
