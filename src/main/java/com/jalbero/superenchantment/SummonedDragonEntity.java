/*
 * Temporary ender-dragon body that follows a scripted path on the server: initFlight must run
 * before it is added to the world to set its start, flattened heading, owner and a 50-tick
 * duration (ceil of 45 / 0.9). Each server aiStep advances the age, places the dragon along the
 * heading with one cosine dip, refreshes the dragon's pose history, plays effects, damages nearby
 * living entities once each, and discards the dragon after the last tick. Client ticks fall
 * through to the parent, and flight state is saved so a reloaded dragon resumes.
 */
package com.jalbero.superenchantment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 召唤魔法生成的临时飞龙：基于末影龙模型与飞行动画，沿设定方向匀速飞行并上下起伏一次，飞完后消失。
 * 飞行轨迹在 aiStep 中计算；沿途对每个生物（召唤者除外）造成一次 DIVE_DAMAGE 伤害。
 * 不受控制、不可被伤害、不可骑乘、无碰撞。
 */
public class SummonedDragonEntity extends EnderDragon {

    /** 沿途伤害。 */
    public static final float DIVE_DAMAGE = SummonEnchantment.DIVE_DAMAGE;

    /** 飞行速度（方块/tick）。 */
    public static final double SPEED = 0.9;
    /** 平飞总距离；飞行时间由此与 SPEED 算出，恒定速度。 */
    public static final double DISTANCE = 45.0;

    /** 俯冲起伏幅度（方块）。 */
    public static final double DIVE_AMPLITUDE = 6.0;

    private static final EntityDataAccessor<String> DATA_TAG =
        SynchedEntityData.defineId(SummonedDragonEntity.class,
            EntityDataSerializers.STRING);

    private Vec3 startPos = Vec3.ZERO;
    private Vec3 flightDir = new Vec3(0, 0, 1);
    private int flightAge;
    private int totalTicks = 1;
    private UUID ownerId;
    /**
     * Numeric entity ids already damaged this flight; the set is kept only in memory.
     */
    private final Set<Integer> alreadyHit = new HashSet<>();
    /**
     * Stays false until initFlight or a save with Init set, and until then the server aiStep does
     * nothing, so the dragon just hovers.
     */
    private boolean initialized;

    public SummonedDragonEntity(EntityType<? extends SummonedDragonEntity> type, Level level) {
        super(type, level);
        // With AI, damage and physics off, only the position set in aiStep moves the dragon and
        // collisions never push it.
        this.setNoAi(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TAG, "");
    }

    /** 召唤者的 UUID。 */
    public UUID getOwnerId() { return this.ownerId; }

    public void initFlight(Vec3 start, Vec3 direction, UUID owner) {
        this.startPos = start;
        // Pitch is dropped by zeroing y before normalizing; when looking almost straight up or
        // down the horizontal part is too short, normalize yields a zero vector, and the dragon
        // only dips in place.
        this.flightDir = new Vec3(direction.x, 0, direction.z).normalize();
        this.ownerId = owner;
        this.flightAge = 0;
        this.totalTicks = (int) Math.ceil(DISTANCE / SPEED);
        this.initialized = true;

        // 初始速度与朝向沿飞行方向
        this.setDeltaMovement(this.flightDir.scale(SPEED));
        this.setPos(start.x, start.y, start.z);
        // Yaw is atan2(x, z) in degrees, so a heading of (1, 0, 0) gives 90 and (0, 0, 1) gives 0.
        this.setYRot((float) Math.toDegrees(Math.atan2(flightDir.x, flightDir.z)));
        this.yRotO = this.getYRot();
        // 用当前朝向与高度填满位置环形缓冲
        for (int i = 0; i < this.positions.length; i++) {
            this.positions[i][0] = this.getYRot();
            this.positions[i][1] = this.getY();
        }
        // With every slot filled alike, the next aiStep writes slot 1 as the newest entry.
        this.posPointer = 0;
    }

    /**
     * 客户端与服务端都交给父类 tick；服务端的飞行逻辑在 aiStep 中。
     */
    @Override
    public void tick() {
        if (this.level().isClientSide) {
            super.tick();
            return;
        }
        super.tick();
    }

    /** 服务端飞行逻辑：按飞行进度直接设定位置与朝向，并对沿途生物造成伤害。 */
    @Override
    public void aiStep() {
        // On the client the parent's aiStep interpolates the synced position and flaps the wings.
        if (this.level().isClientSide) {
            super.aiStep();
            return;
        }
        if (!(this.level() instanceof ServerLevel server) || !initialized) return;

        // Age is advanced first, so ages 1 to 50 are flown and the 51st server step plays the
        // vanishing effect and discards.
        flightAge++;
        if (flightAge > totalTicks) {
            // 飞行结束，播放特效后销毁
            server.sendParticles(ParticleTypes.PORTAL,
                this.getX(), this.getY() + 2, this.getZ(), 60, 3.0, 2.0, 3.0, 0.15);
            server.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.ENDER_DRAGON_DEATH,
                SoundSource.HOSTILE, 3.0f, 1.4f);
            this.discard();
            return;
        }

        // At age 25, t = 0.5, the dip is -(1 - cos π) × 0.5 × 6 = -6 blocks, the lowest point,
        // after 22.5 blocks of travel; at age 50 the dip is back to 0 after 45 blocks.
        double t = (double) flightAge / totalTicks;
        double travelled = flightAge * SPEED;
        // 起伏偏移：下沉一次，首尾回到原高度。
        double dipPrev = -(1.0 - Math.cos(t * Math.PI * 2)) * 0.5 * DIVE_AMPLITUDE;
        // 目标位置 = 沿方向走过的距离 + 起伏偏移
        Vec3 targetPos = startPos.add(flightDir.scale(travelled)).add(0, dipPrev, 0);
        // 稍后一点的进度，用于算垂直速度与俯仰角
        double t2 = Math.min(1.0, t + 0.02);
        double dipNext = -(1.0 - Math.cos(t2 * Math.PI * 2)) * 0.5 * DIVE_AMPLITUDE;
        // 45 × 0.02 = 0.9, which equals one tick's travel at SPEED, so dVert is about one tick's
        // height change.
        double dHoriz = DISTANCE * 0.02;
        double dVert = dipNext - dipPrev;
        double dist = Math.max(1e-6, dHoriz);
        double flatYaw = Math.toDegrees(Math.atan2(flightDir.x, flightDir.z));
        this.setYRot((float) flatYaw);
        // Negated, the angle is positive while descending in the first half and negative while
        // climbing back; at t = 1 the clamped t2 makes dVert 0 and the pitch level.
        this.setXRot((float) (-Math.toDegrees(Math.atan2(dVert, dist))));
        this.setPos(targetPos.x, targetPos.y, targetPos.z);

        // 运动向量：水平恒速加上垂直起伏
        this.setDeltaMovement(this.flightDir.scale(SPEED).add(0, dVert, 0));

        // 写入位置环形缓冲
        this.posPointer++;
        if (this.posPointer >= this.positions.length) this.posPointer = 0;
        this.positions[this.posPointer][0] = this.getYRot();
        this.positions[this.posPointer][1] = this.getY();

        this.oFlapTime = this.flapTime;
        this.flapTime += 0.6f;

        if (flightAge % 4 == 0) {
            server.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.ENDER_DRAGON_FLAP,
                SoundSource.HOSTILE, 4.0f, 0.9f);
        }
        if (flightAge % 2 == 0) {
            server.sendParticles(ParticleTypes.PORTAL,
                this.getX(), this.getY() + 1, this.getZ(), 8, 2.0, 1.0, 2.0, 0.06);
        }
        damageAlong(server);
    }

    private void damageAlong(ServerLevel server) {
        AABB box = this.getBoundingBox().inflate(1.5);
        // The owner is looked up among online players; when absent it is null and no entity is
        // excluded.
        Player owner = ownerId == null ? null : server.getServer().getPlayerList().getPlayer(ownerId);
        List<LivingEntity> targets = server.getEntitiesOfClass(
            LivingEntity.class, box,
            e -> e.isAlive() && e != owner);
        for (LivingEntity target : targets) {
            // Set.add returns false for an id already hit, so each entity is damaged at most once
            // per flight.
            if (!alreadyHit.add(target.getId())) continue;
            var source = server.damageSources().playerAttack(owner);
            // Clearing invulnerability frames first lets the hit land even right after other
            // damage; afterwards the window is set to 10 ticks.
            target.invulnerableTime = 0;
            target.hurt(source, DIVE_DAMAGE);
            target.invulnerableTime = 10;
            server.sendParticles(ParticleTypes.EXPLOSION,
                target.getX(), target.getY() + 1, target.getZ(), 1, 0, 0, 0, 0);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only horizontal heading components are saved, since y is always 0 after initFlight;
        // alreadyHit is not saved.
        tag.putDouble("Sx", startPos.x); tag.putDouble("Sy", startPos.y); tag.putDouble("Sz", startPos.z);
        tag.putDouble("Dx", flightDir.x); tag.putDouble("Dz", flightDir.z);
        tag.putInt("Age", flightAge);
        tag.putBoolean("Init", initialized);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        startPos = new Vec3(tag.getDouble("Sx"), tag.getDouble("Sy"), tag.getDouble("Sz"));
        flightDir = new Vec3(tag.getDouble("Dx"), 0, tag.getDouble("Dz"));
        flightAge = tag.getInt("Age");
        initialized = tag.getBoolean("Init");
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        // totalTicks is recomputed instead of stored, so it follows DISTANCE and SPEED at load
        // time.
        totalTicks = (int) Math.ceil(DISTANCE / SPEED);
    }

    // ===================== 禁止受伤/击杀 =====================
    @Override public boolean hurt(DamageSource source, float amount) { return false; }

    // ===================== 禁止骑乘 =====================
    @Override
    protected boolean canRide(Entity entity) { return false; }
}
