/*
 * Adds homing, re-targeting and rainbow-arrow behaviour to arrow entities by injecting into their
 * tick and hit handlers, with per-arrow state kept in unique fields that other code sets through
 * the HomingArrowAccess methods. At the start of each tick, homingTick re-reads the rainbow level
 * from persistent data, applies the rainbow rules (pierce top-up, carving, lifespan), syncs the
 * target to tracking clients and then steers toward the target. At the end of the tick, keepSpeed
 * restores the recorded speed for no-drag arrows. The server owns the target; the client only
 * reads the id that HomingArrowSyncPacket stored in HomingArrowClientTargets. afterHit records
 * each living entity hit so later target searches skip it, and impactEffect plays the rainbow
 * block-impact effects.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.BowEvents;
import com.jalbero.superenchantment.HomingArrowAccess;
import com.jalbero.superenchantment.HomingArrowClientTargets;
import com.jalbero.superenchantment.HomingArrowEvents;
import com.jalbero.superenchantment.HomingArrowSyncPacket;
import com.jalbero.superenchantment.ModNetwork;
import com.jalbero.superenchantment.RainbowArrow;
import com.jalbero.superenchantment.RainbowArrowCarver;
import com.jalbero.superenchantment.RainbowGlowParticleOptions;
import com.jalbero.superenchantment.RainbowValue;
import com.jalbero.superenchantment.SuperArrowChunks;
import com.jalbero.superenchantment.SuperEnchantment;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 箭矢的追踪、换目标与彩虹箭行为：
 * <ul>
 *   <li>每 tick 把速度方向重定向到当前目标（速度至少 0.8），目标失效时恢复重力下落。</li>
 *   <li>开启 retargetOnPierce 的贯穿箭命中后寻找下一个未命中目标。</li>
 *   <li>彩虹箭：贯穿、挖洞、超级追踪、命中次数/飞行距离/时长上限与落地特效。</li>
 * </ul>
 */
@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMixin implements HomingArrowAccess {
    @Shadow
    protected boolean inGround;

    /**
     * Entity id being chased; -1 means no target.
     */
    @Unique
    private int superenchantment$homingTarget = -1;
    /**
     * Target id last sent to clients. The start value -2, and the reset to it in setHomingTarget,
     * matches neither a real id nor -1, so the next tick always sends a sync packet.
     */
    @Unique
    private int superenchantment$notifiedTarget = -2;
    /** 已命中过的实体 id，换目标时排除。 */
    @Unique
    private final Set<Integer> superenchantment$hitEntities = new HashSet<>();

    @Unique
    private boolean superenchantment$retargetOnPierce = false;
    /**
     * True while this code has turned gravity off to steer, so gravity is given back only to
     * arrows this code took it from.
     */
    @Unique
    private boolean superenchantment$homingActive = false;
    /** 彩虹箭拖尾标记。 */
    @Unique
    private boolean superenchantment$rainbowTrail = false;
    /** 彩虹箭等级（0 表示非彩虹箭），每 tick 从 persistentData 的 {@code RainbowArrowLevel} 读取。 */
    @Unique
    private int superenchantment$rainbowArrowLevel = 0;
    /** 已转为垂直向上飞行。 */
    @Unique
    private boolean superenchantment$ascending = false;
    /** 无阻尼箭的速度快照；>0.01 时 tick 末恢复该速度大小。 */
    @Unique
    private double superenchantment$headSpeed = 0.0;
    /** 超级追踪：连续无可选目标的 tick 数（超过 20 且未爬升时改为垂直向上飞）。 */
    @Unique
    private int superenchantment$noTargetTicks = 0;
    /** 彩虹箭命中计数；达 99 自毁。 */
    @Unique
    private int superenchantment$rainbowHits = 0;
    /** 彩虹箭累计飞行距离（方块）；达上限销毁。上限由 {@code RainbowArrowLongRange} 决定：有则 2000、否则 400。 */
    @Unique
    private double superenchantment$rainbowTravel = 0.0;
    /** 彩虹箭同步去重：最近一次同步时的彩虹标记（目标/标记任一变化即重发同步包）。 */
    @Unique
    private boolean superenchantment$notifiedRainbow = false;

    @Override
    public void superenchantment$setHomingTarget(int entityId) {
        this.superenchantment$homingTarget = entityId;
        this.superenchantment$notifiedTarget = -2;
    }

    @Override
    public int superenchantment$getHomingTarget() {
        return this.superenchantment$homingTarget;
    }

    @Override
    public void superenchantment$setRetargetOnPierce(boolean value) {
        this.superenchantment$retargetOnPierce = value;
    }

    @Override
    public boolean superenchantment$isRetargetOnPierce() {
        return this.superenchantment$retargetOnPierce;
    }

    @Override
    public void superenchantment$setRainbowTrail(boolean value) {
        this.superenchantment$rainbowTrail = value;
    }

    /** AbstractArrow.PIERCE_LEVEL 同步数据键。 */
    @Accessor("PIERCE_LEVEL")
    private static EntityDataAccessor<Byte> superenchantment$pierceLevel() {
        // Mixin replaces this accessor body, so the throw runs only if the accessor was never
        // applied.
        throw new AssertionError();
    }

    @Override
    public void superenchantment$setPierce(int level) {
        // 直接写入贯穿等级同步数据。
        ((AbstractArrow) (Object) this).getEntityData().set(superenchantment$pierceLevel(), (byte) level);
    }

    @Override
    public void superenchantment$setRainbowArrowLevel(int level) {
        this.superenchantment$rainbowArrowLevel = level;
    }

    @Override
    public int superenchantment$getRainbowArrowLevel() {
        return this.superenchantment$rainbowArrowLevel;
    }

    @Override
    public boolean superenchantment$isRainbowTrail() {
        return this.superenchantment$rainbowTrail;
    }

    /** 超级追踪：锁定下一个未命中的目标并转向（速度至少 1.0）。 */
    @Unique
    private boolean superenchantment$acquireSuperTarget(AbstractArrow self) {
        LivingEntity next = HomingArrowEvents.findNextTargetSuper(self, this.superenchantment$hitEntities);
        if (next == null) {
            return false;
        }
        this.superenchantment$setHomingTarget(next.getId());
        Vec3 toTarget = next.getEyePosition().subtract(self.position()).normalize();
        double speed = Math.max(1.0, self.getDeltaMovement().length());
        self.setDeltaMovement(toTarget.scale(speed));
        self.setNoGravity(true);
        this.superenchantment$homingActive = true;
        this.superenchantment$noTargetTicks = 0;
        this.superenchantment$ascending = false;
        return true;
    }

    @Unique
    private boolean superenchantment$tryRetarget(AbstractArrow self) {
        // 已被移除的箭不再换目标。
        if (self.isRemoved()) {
            return false;
        }
        LivingEntity next = HomingArrowEvents.findNextTarget(self, this.superenchantment$hitEntities);
        if (next == null) {
            return false;
        }
        this.superenchantment$setHomingTarget(next.getId());
        Vec3 toTarget = next.getEyePosition().subtract(self.position()).normalize();
        double speed = Math.max(0.8, self.getDeltaMovement().length());
        self.setDeltaMovement(toTarget.scale(speed));
        self.setNoGravity(true);
        this.superenchantment$homingActive = true;
        return true;
    }

    @Inject(
            method = "onHitEntity(Lnet/minecraft/world/phys/EntityHitResult;)V",
            at = @At("RETURN")
    )
    private void superenchantment$afterHit(EntityHitResult result, CallbackInfo ci) {
        AbstractArrow self = (AbstractArrow) (Object) this;
        if (self.level().isClientSide) {
            return;
        }

        if (!(result.getEntity() instanceof LivingEntity target)) {
            return;
        }

        this.superenchantment$hitEntities.add(target.getId());

        // 引爆箭：每次命中活物都引爆。
        if (self.getPersistentData().getBoolean("SuperEnchantmentModeExplosiveArrow")
                && self.level() instanceof ServerLevel explodeLevel) {
            BowEvents.explodeArrowAt(explodeLevel, self, false);
        }

        // 彩虹箭命中计数：累计 99 次自毁。
        if (this.superenchantment$rainbowTrail && !self.isRemoved()) {
            this.superenchantment$rainbowHits++;
            if (this.superenchantment$rainbowHits >= 99) {
                this.superenchantment$setHomingTarget(-1);
                self.discard();
                return;
            }
        }

        if (!this.superenchantment$retargetOnPierce) {
            return;
        }

        // 箭已被移除或贯穿耗尽：清除目标。
        if (self.isRemoved() || self.getPierceLevel() <= 0) {
            this.superenchantment$setHomingTarget(-1);
            return;
        }

        if (!this.superenchantment$tryRetarget(self)) {
            // 找不到下一个目标：清除目标；引爆箭直接移除，其余恢复重力自然下落。
            this.superenchantment$setHomingTarget(-1);
            if (self.getPersistentData().getBoolean("SuperEnchantmentModeExplosiveArrow")) {
                self.discard();
                return;
            }
            self.setNoGravity(false);
            this.superenchantment$homingActive = false;
        }
    }
    @Inject(
            method = "onHitBlock(Lnet/minecraft/world/phys/BlockHitResult;)V",
            at = @At("HEAD")
    )
    private void superenchantment$impactEffect(BlockHitResult result, CallbackInfo ci) {
        AbstractArrow self = (AbstractArrow) (Object) this;
        if (self.level().isClientSide || this.superenchantment$rainbowArrowLevel <= 0) {
            return;
        }
        // 彩虹箭落地：爆炸粒子 + 白色发光粒子 + 爆炸声
        ServerLevel rainbowImpactLevel = (ServerLevel) self.level();
        double ix = self.getX();
        double iy = self.getY();
        double iz = self.getZ();
        rainbowImpactLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                ix, iy, iz, 1, 0.0, 0.0, 0.0, 0.0);
        rainbowImpactLevel.sendParticles(ParticleTypes.EXPLOSION,
                ix, iy, iz, 4, 0.4, 0.4, 0.4, 0.0);
        rainbowImpactLevel.sendParticles(RainbowGlowParticleOptions.shortLived(0xFFFFFF, 0.5F, 26),
                ix, iy, iz, 32, 0.8, 0.8, 0.8, 0.05);
        rainbowImpactLevel.playSound(null, ix, iy, iz,
                SoundEvents.GENERIC_EXPLODE,
                SoundSource.PLAYERS, 1.1F, 1.0F);
        rainbowImpactLevel.playSound(null, ix, iy, iz,
                SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.PLAYERS, 0.6F, 1.4F);
    }


    /** 无阻尼箭：tick 末把速度大小恢复为 tick 开头记下的快照。 */
    @Inject(method = "tick", at = @At("TAIL"))
    private void superenchantment$keepSpeed(CallbackInfo ci) {
        AbstractArrow self = (AbstractArrow) (Object) this;
        // Only the magnitude is restored; the direction left by vanilla movement is kept. For
        // example, a snapshot of 3.0 and an end-of-tick speed of 2.97 is scaled back to 3.0.
        // Near-zero velocities are skipped because they have no direction to normalize. headSpeed
        // is not cleared, so it keeps applying once set.
        if (this.superenchantment$headSpeed > 0.01 && !self.isRemoved()) {
            Vec3 v = self.getDeltaMovement();
            if (v.lengthSqr() > 1.0E-6) {
                self.setDeltaMovement(v.normalize().scale(this.superenchantment$headSpeed));
            }
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void superenchantment$homingTick(CallbackInfo ci) {
        AbstractArrow self = (AbstractArrow) (Object) this;
        boolean clientSide = self.level().isClientSide;

        // 彩虹箭等级：直接读 persistentData。
        this.superenchantment$rainbowArrowLevel = self.getPersistentData().getInt("RainbowArrowLevel");

        // 兜底：带彩虹尾迹但未分级的箭，在前 3 tick 按玩家射手的虹值分级。
        if (!clientSide && this.superenchantment$rainbowArrowLevel == 0 && this.superenchantment$rainbowTrail
                && self.tickCount <= 3 && self.getOwner() instanceof ServerPlayer owner) {
            int fallback = RainbowArrow.classify(RainbowValue.get(owner));
            if (fallback > 0) {
                this.superenchantment$rainbowArrowLevel = fallback;
                RainbowArrow.setLevel(self, fallback);
                self.setBaseDamage(RainbowArrow.damage(fallback));
                // A squared length above 20 means a speed above about 4.47, and only such arrows
                // are doubled.
                if (self.getDeltaMovement().lengthSqr() > 20.0) {
                    self.setDeltaMovement(self.getDeltaMovement().scale(2.0));
                }
                SuperEnchantment.LOGGER.info(
                        "[虹箭] 兜底分级={} 虹值={} 主人={}",
                        fallback, RainbowValue.get(owner), owner.getName().getString());
            }
        }

        // 诊断日志：第 5 与第 20 tick 记录等级、贯穿与彩虹尾迹。
        if (!clientSide && (self.tickCount == 5 || self.tickCount == 20)) {
            SuperEnchantment.LOGGER.info(
                    "[箭穿透] tick={} 等级={} 穿透={} 彩虹尾迹={}",
                    self.tickCount, this.superenchantment$rainbowArrowLevel,
                    self.getPierceLevel(), this.superenchantment$rainbowTrail);
        }

        // 无阻尼标识：每 tick 开头记下当前速度，tick 末恢复。
        if (!clientSide && self.getPersistentData().getBoolean("RainbowArrowNoDrag")) {
            this.superenchantment$headSpeed = self.getDeltaMovement().length();
        }

        // 彩虹箭：前 5 tick 内把贯穿等级补到 98。
        if (!clientSide && this.superenchantment$rainbowTrail && self.tickCount <= 5
                && self.getPierceLevel() < 98) {
            RainbowArrow.setPierceLevel(self, 98);
        }

        // 分级彩虹箭：挖洞、区块跟踪与超级追踪爬升。
        if (!clientSide && this.superenchantment$rainbowArrowLevel > 0 && !self.isRemoved()) {
            float carveRadius = RainbowArrow.carveRadius(this.superenchantment$rainbowArrowLevel);
            // 带 {@code RainbowArrowNoCarve} 标识时不挖洞。
            if (self.getPersistentData().getBoolean("RainbowArrowNoCarve")) {
                carveRadius = 0.0F;
            }
            if (carveRadius > 0.0F) {
                RainbowArrowCarver.carve((ServerLevel) self.level(), self,
                        carveRadius, this.superenchantment$rainbowArrowLevel);
            }
            if (this.superenchantment$rainbowArrowLevel > 0) {
                SuperArrowChunks.track((ServerLevel) self.level(), self);
            }
            // 超级追踪标识 {@code RainbowArrowSuperHoming}：5 tick 后若无追踪目标且尚未爬升，改为垂直向上飞。
            boolean superHoming = self.getPersistentData().getBoolean("RainbowArrowSuperHoming");
            // This climb can start from tick 6 whenever no target is set, earlier than the 20-tick
            // rule below. The climbing flag stops it repeating, and acquireSuperTarget clears the
            // flag once a target is found.
            if (superHoming && !this.superenchantment$ascending
                    && this.superenchantment$homingTarget < 0
                    && self.tickCount > 5) {
                double ascendSpeed = Math.max(1.0, self.getDeltaMovement().length());
                self.setDeltaMovement(0.0, ascendSpeed, 0.0);
                self.setNoGravity(true);
                this.superenchantment$ascending = true;
            }
        }

        // 彩虹箭寿命：带 RainbowArrowTimed 时 100 tick 后消散，否则按飞行距离销毁（RainbowArrowLongRange 时 2000 格、否则 400 格）。
        if (!clientSide && this.superenchantment$rainbowTrail && !self.isRemoved()) {
            // Each tick adds the current speed as the distance flown that tick; for example, at a
            // steady 2.0 per tick the total reaches 400 after 200 ticks.
            this.superenchantment$rainbowTravel += self.getDeltaMovement().length();
            boolean timed = self.getPersistentData().getBoolean("RainbowArrowTimed");
            if (timed) {
                if (self.tickCount >= 100) {
                    if (self.level() instanceof ServerLevel fadeLevel) {
                        fadeLevel.sendParticles(RainbowGlowParticleOptions.shortLived(0xFFFFFF, 0.4F, 16),
                                self.getX(), self.getY(), self.getZ(), 16, 0.3, 0.3, 0.3, 0.03);
                    }
                    this.superenchantment$setHomingTarget(-1);
                    self.discard();
                    return;
                }
            } else {
                if (this.superenchantment$rainbowTravel >= (self.getPersistentData().getBoolean("RainbowArrowLongRange") ? RainbowArrow.LONG_DISTANCE : RainbowArrow.MAX_DISTANCE)) {
                    this.superenchantment$setHomingTarget(-1);
                    self.discard();
                    return;
                }
            }
        }

        // 客户端读同步来的目标；服务端在目标或彩虹标记变化时（以及前 3 tick）向跟踪者同步。
        int targetId;
        if (clientSide) {
            targetId = HomingArrowClientTargets.get(self.getId());
        } else {
            targetId = this.superenchantment$homingTarget;
            boolean rainbow = this.superenchantment$rainbowTrail;
            // Packets go out when the target or rainbow flag differs from what was last sent, and
            // unconditionally for the first 3 ticks.
            boolean needsSync = targetId != this.superenchantment$notifiedTarget
                    || rainbow != this.superenchantment$notifiedRainbow
                    || self.tickCount <= 3;
            if (needsSync) {
                ModNetwork.sendToTracking(self, new HomingArrowSyncPacket(self.getId(), targetId, rainbow));
                this.superenchantment$notifiedTarget = targetId;
                this.superenchantment$notifiedRainbow = rainbow;
            }
        }

        // 超级追踪：有活目标时交给下方追踪逻辑；无目标时每 2 tick 尝试锁定，
        // 连续超过 20 tick 找不到且尚未爬升则改为垂直向上飞。
        if (!clientSide && self.getPersistentData().getBoolean("RainbowArrowSuperHoming") && !self.isRemoved()) {
            // A target counts only if it still resolves to a living entity that is alive.
            // Otherwise the target is cleared, which also resets the sync marker, so a packet goes
            // out again next tick.
            boolean hasLiveTarget = targetId >= 0
                    && self.level().getEntity(targetId) instanceof LivingEntity living
                    && living.isAlive();
            if (!hasLiveTarget) {
                this.superenchantment$setHomingTarget(-1);
                self.setNoGravity(true);
                this.superenchantment$noTargetTicks++;
                // Searches only on even ticks; a success falls through with the new id, so the
                // steering below runs this same tick.
                if (self.tickCount % 2 == 0 && this.superenchantment$acquireSuperTarget(self)) {
                    targetId = this.superenchantment$homingTarget; // 已设好，落到下方追踪
                } else {
                    // Climbs once after more than 20 consecutive ticks without a target, then
                    // returns, so the steering below is skipped.
                    if (this.superenchantment$noTargetTicks > 20 && !this.superenchantment$ascending) {
                        double ascendSpeed = Math.max(1.0, self.getDeltaMovement().length());
                        self.setDeltaMovement(0.0, ascendSpeed, 0.0);
                        this.superenchantment$ascending = true;
                    }
                    this.superenchantment$homingActive = false;
                    return;
                }
            } else {
                this.superenchantment$noTargetTicks = 0;
            }
        }

        // Gravity comes back here only when homingActive shows that steering had removed it.
        if (targetId < 0) {
            if (this.superenchantment$homingActive) {
                self.setNoGravity(false);
                this.superenchantment$homingActive = false;
            }
            return;
        }

        Entity target = self.level().getEntity(targetId);
        boolean targetMissing = !(target instanceof LivingEntity living) || !living.isAlive();
        if (targetMissing) {
            // On the client, a null entity leaves the flight unchanged; only the server clears the
            // target below and sends -1.
            if (clientSide && target == null) {
                return;
            }
            // Pierce-retarget arrows first try a new target on the server; success returns with
            // the arrow already turned.
            if (!clientSide && this.superenchantment$retargetOnPierce && !self.isRemoved() && this.superenchantment$tryRetarget(self)) {
                return;
            }
            self.setNoGravity(false);
            this.superenchantment$homingActive = false;
            // 丢失目标时恢复重力弹道（给一个向下的速度而非原地悬停）
            self.setDeltaMovement(0.0D, -1.2D, 0.0D);
            // 置 hasImpulse 以同步新速度。
            self.hasImpulse = true;
            
            // 清除过期目标并同步，防止客户端永远跟踪已消失的 ID。
            if (!clientSide) {
                // notifiedTarget is set to -1 here so the next tick does not send the same packet
                // again.
                this.superenchantment$homingTarget = -1;
                ModNetwork.sendToTracking(self,
                        new HomingArrowSyncPacket(self.getId(), -1, this.superenchantment$rainbowTrail));
                this.superenchantment$notifiedTarget = -1;
            }
            return;
        }

        // 插地后不再追踪。
        if (inGround) {
            return;
        }

        LivingEntity livingTarget = (LivingEntity) target;

        // 追踪时速度至少为 0.8
        double currentSpeed = self.getDeltaMovement().length();
        if (currentSpeed < 0.8D) {
            currentSpeed = 0.8D;
        }

        Vec3 toTarget = livingTarget.getEyePosition().subtract(self.position()).normalize();
        self.setDeltaMovement(toTarget.scale(currentSpeed));
        self.setNoGravity(true);
        this.superenchantment$homingActive = true;
    }
}
