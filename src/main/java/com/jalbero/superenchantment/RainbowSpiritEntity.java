/*
 * A summoned flying companion built on Allay, which replaces Allay's server AI with its own
 * per-tick step. Each step first checks that the owner is still valid and that the lifetime has
 * not run out. It then circles the owner, picks a target on a cooldown, fires a small
 * RainbowQiEntity at it, and turns to face the target or the hover point. The owner is kept only
 * as a UUID, saved to NBT and looked up through the server player list on every step. Overrides
 * make the spirit undamageable, non-pushable, non-collidable and exempt from despawning, so it is
 * removed only by the discard calls here.
 */
package com.jalbero.superenchantment;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 虹灵本体 — 基于 Allay 的召唤物，挂 {@link ModEntities#RAINBOW_SPIRIT}。
 *
 * 围绕主人盘旋，并向目标发射小虹气；存续 {@link #LIFE_TICKS} 后消散。
 * 主人不在线、死亡、处于旁观模式或不在同一维度时立即移除。
 */
public class RainbowSpiritEntity extends Allay {

    /** 虹灵存续 tick（10 秒），超过即消散。 */
    public static final int LIFE_TICKS = 200;
    /** 两击间隔 tick（1 秒）。 */
    public static final int ATTACK_COOLDOWN_TICKS = 20;
    /** 锁敌半径。 */
    public static final double TARGET_RANGE = 15.0;
    /** 虹气伤害。 */
    public static final float QI_DAMAGE = 7.0f;
    public static final double QI_RANGE = 20.0;

    private static final double QI_SPEED = 3.0;        // 3 m/tick ≈ 60 m/s
    private static final double QI_WIDTH = 4.5;        // 判定宽（最小档）
    private static final double FOLLOW_RANGE = 12.0;   // 超过此距离直接传送回盘旋点

    /**
     * Null until setOwner runs or a save is loaded. While it is null, getOwnerPlayer returns null
     * and the spirit discards itself on its next AI step.
     */
    private UUID ownerUUID;
    /** 盘旋角度初值（随机，多只时错开）。 */
    private double hoverAngle;
    /**
     * Starts at 10 and is decremented before being tested, so the first target search happens on
     * the tenth AI step after spawning.
     */
    private int attackCooldown = 10;
    /**
     * Not saved to NBT. After a reload it is null until the next search.
     */
    private LivingEntity lastTarget; // 最近锁定的目标，供朝向使用（null 时看盘旋点）

    public RainbowSpiritEntity(EntityType<? extends RainbowSpiritEntity> type, Level level) {
        super(type, level);
        // 常驻、无重力、无敌、穿墙、不拾取、不掉经验。
        this.setPersistenceRequired();
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
        this.setCanPickUpLoot(false);
        this.xpReward = 0;
        // Random start angle in [0, 2π), so several spirits spread around the owner instead of
        // overlapping.
        this.hoverAngle = level.getRandom().nextDouble() * Math.PI * 2.0;
    }

    /** AI 属性直接复用 Allay 的。 */
    public static AttributeSupplier.Builder createAttributes() {
        return Allay.createAttributes();
    }

    public void setOwner(ServerPlayer player) { this.ownerUUID = player.getUUID(); }

    public ServerPlayer getOwnerPlayer() {
        if (ownerUUID == null || !(level() instanceof ServerLevel sl)) return null;
        // Returns null when the owner is offline; the AI step treats that as a reason to remove
        // the spirit.
        return sl.getServer().getPlayerList().getPlayer(ownerUUID);
    }

    @Override
    protected void customServerAiStep() {
        // 刻意不调 super——不走 Allay 的找花/游荡 AI，由本类自管。
        if (!(level() instanceof ServerLevel sl)) return;
        ServerPlayer owner = getOwnerPlayer();
        // The dimension check compares level identity. Leaving for another dimension discards the
        // spirit without the burst effect.
        if (owner == null || !owner.isAlive() || owner.isSpectator() || owner.level() != sl) {
            this.discard();
            return;
        }
        // tickCount > 200, so removal happens on tick 201. Only a timeout plays the burst effect.
        if (this.tickCount > LIFE_TICKS) {
            burst(sl);
            this.discard();
            return;
        }

        // ── 盘旋：绕主人身周转圈，高度随时间轻微起伏 ──
        double angle = hoverAngle + this.tickCount * 0.06;
        // The orbit has radius 1.6 and turns 0.06 rad per tick, so one full circle takes about 105
        // ticks. Height is owner Y + 1.3 ± 0.25 and bobs with a period of about 52 ticks (2π /
        // 0.12).
        Vec3 hover = new Vec3(
                owner.getX() + Math.cos(angle) * 1.6,
                owner.getY() + 1.3 + Math.sin(this.tickCount * 0.12) * 0.25,
                owner.getZ() + Math.sin(angle) * 1.6);
        // 离盘旋点过远则直接传送，其余飞过去。距离二次方，144 = 12² 格。
        if (this.distanceToSqr(hover) > FOLLOW_RANGE * FOLLOW_RANGE) {
            // The check compares squared distances, so a spirit more than 12 blocks from the hover
            // point snaps back. Closer than that, it flies there through the move control at speed
            // 1.3.
            this.teleportTo(hover.x, hover.y, hover.z);
        } else {
            this.getMoveControl().setWantedPosition(hover.x, hover.y, hover.z, 1.3);
        }

        // ── 索敌 + 射一道虹气 ──
        if (attackCooldown > 0) attackCooldown--;
        // After a shot the next search comes 20 ticks later. After a failed search it comes only
        // 10 ticks later.
        if (attackCooldown <= 0) {
            lastTarget = findTarget(owner);
            if (lastTarget != null) {
                fireQi(sl, owner, lastTarget);
                attackCooldown = ATTACK_COOLDOWN_TICKS;
            } else {
                attackCooldown = 10; // 没目标缩短重锁间隔
            }
        }
        // 头朝向：有目标看目标，否则看盘旋点
        LivingEntity tgt = lastTarget;
        // lastTarget may have died since it was chosen. The isAlive check then makes the spirit
        // face the hover point instead.
        Vec3 look = (tgt != null && tgt.isAlive()) ? tgt.getEyePosition() : hover;
        lookAt(look);

        // 每 5 tick 一次粉紫光粒子
        if (this.tickCount % 5 == 0) {
            // tickCount % 5 sends two pink glow particles every fifth tick.
            sl.sendParticles(RainbowGlowParticleOptions.of(0xFF77FF, 0.22f),
                    this.getX(), this.getY() + this.getBbHeight() * 0.5, this.getZ(),
                    2, 0.12, 0.12, 0.12, 0);
        }
    }

    /** 索敌优先级：最近攻击主人者 → 主人最近攻击的目标 → 半径 15 内最近的合法目标。 */
    private LivingEntity findTarget(ServerPlayer owner) {
        // The first candidate that passes isValidTarget wins. Otherwise the nearest valid entity
        // in an axis-aligned cube of half-side 15 is chosen. Because it is a cube, corners reach
        // about 26 blocks away; distances are compared squared.
        LivingEntity attacker = owner.getLastHurtByMob();
        if (isValidTarget(owner, attacker)) return attacker;
        LivingEntity victim = owner.getLastHurtMob();
        if (isValidTarget(owner, victim)) return victim;
        AABB box = new AABB(getX() - TARGET_RANGE, getY() - TARGET_RANGE, getZ() - TARGET_RANGE,
                getX() + TARGET_RANGE, getY() + TARGET_RANGE, getZ() + TARGET_RANGE);
        LivingEntity best = null;
        double bd = Double.MAX_VALUE;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && isValidTarget(owner, e))) {
            double d = this.distanceToSqr(e);
            if (d < bd) { bd = d; best = e; }
        }
        return best;
    }

    /**
     * Rejects null, the owner, dead entities, other spirits, allies and the owner's pets. Players
     * are valid only if they recently hit the owner or were hit by the owner. In the owner's
     * undead stage, every mob without inverted heal/harm is valid, passive ones included.
     * Otherwise only Enemy mobs or provoked entities are valid.
     */
    private static boolean isValidTarget(ServerPlayer owner, LivingEntity e) {
        if (e == null || e == owner || !e.isAlive()) return false;
        if (e instanceof SwordSpiritEntity || e instanceof RainbowSpiritEntity) return false;
        if (e.isAlliedTo(owner) || SwordSpiritEntity.isOwnerPet(owner, e)) return false;
        boolean provoked = e == owner.getLastHurtMob() || e == owner.getLastHurtByMob();
        if (e instanceof Player) {
            // 玩家：只打与主人有交手的
            return provoked;
        }
        if (UndeadStatus.isUndeadStage(owner)) {
            // 亡灵形态：跳过亡灵生物，其余都打
            return !e.isInvertedHealAndHarm();
        }
        // 其余：只打敌对生物或与主人有交手的
        return e instanceof Enemy || provoked;
    }

    /** 朝目标眼睛发射一道小虹气：不破坏方块、不带尖端粒子，伤害 QI_DAMAGE。 */
    private void fireQi(ServerLevel level, ServerPlayer owner, LivingEntity target) {
        // Fires from 60% of the spirit's height toward the target's eyes.
        Vec3 from = this.position().add(0, this.getBbHeight() * 0.6, 0);
        Vec3 dir = target.getEyePosition().subtract(from);
        // Skips the shot when the target's eyes coincide with the muzzle, since that direction
        // cannot be normalised.
        if (dir.lengthSqr() < 1.0e-4) return;
        dir = dir.normalize();
        // 左右展开：水平于 dir 且与其正交（±flatSide 即左右两端）
        Vec3 flatFwd = new Vec3(dir.x, 0, dir.z);
        // For a purely vertical shot, +Z stands in as forward so the side vector stays defined.
        if (flatFwd.lengthSqr() < 1.0e-6) flatFwd = new Vec3(0, 0, 1);
        flatFwd = flatFwd.normalize();
        Vec3 flatSide = new Vec3(-flatFwd.z, 0, flatFwd.x);

        // 0.75 is QI_WIDTH 4.5 divided by 6, matching RainbowQiEvents.THICKNESS_RATIO. It must be
        // updated by hand if QI_WIDTH changes.
        double hitThickness = 0.75; // 判定厚 = 宽 / 6
        RainbowQiEntity qi = new RainbowQiEntity(level, owner, from, dir, flatSide,
                QI_WIDTH, hitThickness, QI_RANGE, QI_SPEED, QI_DAMAGE);
        qi.setBreaksBlocks(false);
        qi.setTipParticles(false); // 不带尖端粒子
        level.addFreshEntity(qi);
        level.playSound(null, getX(), getY(), getZ(),
                SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 0.45f, 1.6f);
    }

    /** 超时消散：白色光粒子 + 末地烛粒子。 */
    private void burst(ServerLevel level) {
        level.sendParticles(RainbowGlowParticleOptions.shortLived(0xFFFFFF, 0.35f, 20),
                getX(), getY() + getBbHeight() * 0.5, getZ(), 12, 0.25, 0.25, 0.25, 0.01);
        level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY() + getBbHeight() * 0.5, getZ(), 4, 0.2, 0.2, 0.2, 0.01);
    }

    // ── 存档 / 不可交互 ──

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Written only when set, under the same key that readAdditionalSaveData looks for, so a
        // reload restores the owner link.
        if (ownerUUID != null) tag.putUUID("SpiritOwner", ownerUUID);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("SpiritOwner")) ownerUUID = tag.getUUID("SpiritOwner");
    }

    /**
     * Always reports no damage, backing up the invulnerable flag set in the constructor.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    @Override public boolean isInvulnerableTo(DamageSource source) { return true; }
    @Override public boolean isPickable() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }

    private void lookAt(Vec3 t) {
        double dx = t.x - getX(), dy = t.y - getEyeY(), dz = t.z - getZ();
        double hd = Math.sqrt(dx * dx + dz * dz);
        // Converts atan2 to Minecraft yaw, where 0 faces +Z. A target straight at +Z gives dx = 0
        // and dz = 1, so atan2 is 90° and yaw is 0. Pitch is negative when the target is above the
        // eyes.
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        float pitch = (float) -(Mth.atan2(dy, hd) * (180.0 / Math.PI));
        this.setYRot(yaw);
        this.setXRot(pitch);
        this.yHeadRot = yaw;
        this.yBodyRot = yaw;
    }

    // ── 不自然消失 ──
    @Override protected boolean shouldDespawnInPeaceful() { return false; }
    /**
     * With these overrides the spirit is never despawned by distance. Only the discard paths in
     * the AI step remove it.
     */
    @Override public boolean removeWhenFarAway(double distToPlayer) { return false; }
    @Override public boolean requiresCustomPersistence() { return true; }
}
