/*
 * A floating companion built on the allay that circles its owner and shoots SpiritQiEntity
 * projectiles at hostile targets. Each server AI step finds the owner by stored UUID and discards
 * itself if the owner is missing, dead, spectating or in another level. It then steers toward a
 * point on an orbit around the owner, counts down the attack cooldown, picks a target through
 * findTarget and isValidTarget, and fires. The sword copy that SwordSpiritEvents hands it sets
 * each shot's damage and effects. The owner, orbit phase and sword are saved to NBT.
 */
package com.jalbero.superenchantment;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 器灵（单体实体）：用真实实体执行"漂浮 + 追踪 + 发射剑气"。
 *
 * <ul>
 *   <li>服务端 tick 用 {@code MoveControl} 平滑跟随主人，绕其飘浮环游</li>
 *   <li>实体碰撞关闭 / 无敌 / 不受重力 → 实体可穿墙移动</li>
 *   <li>{@link SwordSpiritEvents} 只负责增减实体数量并同步器灵所持剑的副本，绝不动玩家物品栏</li>
 * </ul>
 */
public class SwordSpiritEntity extends Allay {

    /**
     * The sword is stored under the literal key "SpiritSword", which save and read must keep
     * identical.
     */
    private static final String TAG_OWNER = "SpiritOwner";
    private static final String TAG_ANGLE = "SpiritAngle";

    /** 发射剑气后的冷却（tick）。 */
    public static final int ATTACK_COOLDOWN_TICKS = 40;

    /** 器灵剑气基础伤害。 */
    public static final float QI_DAMAGE = 4.0F;
    /** 器灵剑气射程（格）。 */
    public static final double QI_RANGE = 8.0;
    /** 器灵剑气飞行速度（格/tick）。 */
    public static final double QI_SPEED = 0.4;
    /** 与理想点距离超过此值即瞬移回理想点。 */
    private static final double FOLLOW_RANGE = 16.0;
    /** 索敌半径。 */
    private static final double TARGET_RANGE = 8.0;

    /**
     * Null until setOwner or a load supplies it; while it is null getOwnerPlayer returns null and
     * the next AI step discards the spirit.
     */
    private UUID ownerUUID;
    /**
     * Never null, because setSpiritSword maps null to EMPTY; an empty sword is not written to NBT.
     */
    private ItemStack spiritSword = ItemStack.EMPTY;
    /**
     * Random phase in [0, 2π) so several spirits of one owner start at different points on the
     * orbit; it is saved so the phase survives a reload.
     */
    private double hoverAngle;
    /**
     * Starting at the full 40 ticks makes a newly spawned spirit wait that long before its first
     * target search.
     */
    private int attackCooldown = ATTACK_COOLDOWN_TICKS;
    /** 最近一次索敌得到的目标，用于朝向。 */
    private LivingEntity lastTarget;

    /**
     * readAdditionalSaveData sets the same flags again after loading.
     */
    public SwordSpiritEntity(EntityType<? extends SwordSpiritEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        setNoGravity(true);
        setInvulnerable(true);
        noPhysics = true;        // 不与方块碰撞 → 可穿墙
        setCanPickUpLoot(false);
        xpReward = 0;
        hoverAngle = level.random.nextDouble() * Math.PI * 2D;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Allay.createAttributes();
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public ItemStack getSpiritSword() {
        return spiritSword;
    }

    public void setSpiritSword(ItemStack stack) {
        // The copy keeps later changes to the caller's stack from reaching this spirit.
        this.spiritSword = stack == null ? ItemStack.EMPTY : stack.copy();
    }

    public void setOwner(ServerPlayer owner) {
        this.ownerUUID = owner.getUUID();
    }

    /**
     * Returns null on the client, when no owner is set, or when the owner is not in the server's
     * player list.
     */
    public ServerPlayer getOwnerPlayer() {
        if (ownerUUID == null || !(level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.getServer().getPlayerList().getPlayer(ownerUUID);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) {
            tag.putUUID(TAG_OWNER, ownerUUID);
        }
        tag.putDouble(TAG_ANGLE, hoverAngle);
        if (!spiritSword.isEmpty()) {
            tag.put("SpiritSword", spiritSword.save(level().registryAccess(), new CompoundTag()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID(TAG_OWNER)) {
            this.ownerUUID = tag.getUUID(TAG_OWNER);
        }
        // A missing key reads as 0.0, so old data without an angle starts the orbit at phase 0.
        this.hoverAngle = tag.getDouble(TAG_ANGLE);
        if (tag.contains("SpiritSword")) {
            // A tag that fails to parse leaves the spirit holding EMPTY.
            this.spiritSword = ItemStack.parse(level().registryAccess(), tag.getCompound("SpiritSword")).orElse(ItemStack.EMPTY);
        }
        // Re-applied after the super call so a loaded spirit ends up with the same flags the
        // constructor sets.
        setPersistenceRequired();
        setNoGravity(true);
        setInvulnerable(true);
        noPhysics = true;
    }

    @Override
    protected void customServerAiStep() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        ServerPlayer player = getOwnerPlayer();
        // A dimension change also ends here, because the owner's level no longer matches this one.
        if (player == null || !player.isAlive() || player.isSpectator() || player.level() != serverLevel) {
            discard();
            return;
        }

        // 绕主人环形飘浮，高度随时间轻微起伏。
        // 每 tick 推进一点角度 → 周期 ~126 tick（≈6.3s）绕主人一圈。
        final double ORBIT_RATE = 0.05;  // rad/tick
        // The ideal point lies 1.5 blocks out from the owner and bobs 1.15 ± 0.25 above their
        // feet; the bob uses a rate of 0.1, so each rise and fall takes about 63 ticks.
        double orbitAngle = hoverAngle + tickCount * ORBIT_RATE;
        Vec3 ideal = new Vec3(
                player.getX() + Math.cos(orbitAngle) * 1.5,
                player.getY() + 1.15 + Math.sin(tickCount * 0.1) * 0.25,
                player.getZ() + Math.sin(orbitAngle) * 1.5);

        // 与理想点的距离（平方）：超过 FOLLOW_RANGE 立刻瞬移回理想点。
        double distToIdealSq = distanceToSqr(ideal);
        // The squared distance is compared with 16² = 256; an owner who moves 20 blocks away makes
        // the spirit snap to the ideal point instead of flying there.
        if (distToIdealSq > FOLLOW_RANGE * FOLLOW_RANGE) {
            teleportTo(ideal.x, ideal.y, ideal.z);
        } else {
            // 1.2 is the speed modifier passed to the move control.
            getMoveControl().setWantedPosition(ideal.x, ideal.y, ideal.z, 1.2D);
        }

        // The decrement runs before the check, so after a reset to 40 the next search happens
        // exactly 40 AI steps later.
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        // 冷却结束后索敌：有目标则发射剑气并进入完整冷却，否则 10 tick 后重新探测
        if (attackCooldown <= 0) {
            lastTarget = findTarget(player);
            if (lastTarget != null) {
                fireSwordQi(serverLevel, player, lastTarget);
                attackCooldown = ATTACK_COOLDOWN_TICKS;
            } else {
                attackCooldown = 10;
            }
        }

        // 朝向存活的目标，否则朝向跟随点
        LivingEntity aim = (lastTarget != null && lastTarget.isAlive()) ? lastTarget : null;
        // lastTarget is only replaced at searches, so between searches the spirit keeps facing it
        // even after it leaves range.
        Vec3 facing = aim != null ? aim.getEyePosition() : ideal;
        lookAt(facing);

        // 器灵光粒
        if (tickCount % 6 == 0) {
            // Emits two particles every 6 ticks.
            serverLevel.sendParticles(ParticleTypes.END_ROD,
                    getX(), getY() + getBbHeight() * 0.5D, getZ(),
                    2, 0.15D, 0.15D, 0.15D, 0.005D);
        }
    }

    /**
     * Prefers the mob that last hurt the owner, then the mob the owner last hurt, and only then
     * scans for the nearest Enemy. The scan box is a cube of half-width 8, but isValidTarget also
     * enforces a true 8-block radius.
     */
    private LivingEntity findTarget(ServerPlayer player) {
        LivingEntity lastHurtByMob = player.getLastHurtByMob();
        if (isValidTarget(player, lastHurtByMob)) {
            return lastHurtByMob;
        }
        LivingEntity lastHurtMob = player.getLastHurtMob();
        if (isValidTarget(player, lastHurtMob)) {
            return lastHurtMob;
        }

        AABB area = getBoundingBox().inflate(TARGET_RANGE);
        LivingEntity nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        if (level() instanceof ServerLevel serverLevel) {
            for (LivingEntity candidate : serverLevel.getEntitiesOfClass(LivingEntity.class, area,
                    e -> e instanceof Enemy && isValidTarget(player, e))) {
                double d = distanceToSqr(candidate);
                // The strict comparison keeps the first-found entity when two are at equal
                // distance.
                if (d < nearestDistSq && hasLineOfSight(candidate)) {
                    nearestDistSq = d;
                    nearest = candidate;
                }
            }
        }
        return nearest;
    }

    private boolean isValidTarget(ServerPlayer player, LivingEntity target) {
        // Pets, allies and the owner are never valid. A player counts only as the owner's last
        // attacker or last victim, and a non-Enemy mob likewise unless it is an Enemy.
        if (target == null || target == this || target == player || !target.isAlive()) {
            return false;
        }
        if (target.isAlliedTo(player) || isOwnerPet(player, target)) {
            return false;
        }
        if (!hasLineOfSight(target)) {
            return false;
        }
        // Squared distance against 8² = 64.
        if (target.distanceToSqr(this) > TARGET_RANGE * TARGET_RANGE) {
            return false;
        }
        boolean okayToAttack = target == player.getLastHurtMob() || target == player.getLastHurtByMob();
        if (target instanceof Player) {
            return okayToAttack;
        }
        return target instanceof Enemy || okayToAttack;
    }

    /** 判断实体是否为主人的宠物。 */
    public static boolean isOwnerPet(Player player, LivingEntity entity) {
        // True only when an ownable entity's owner UUID equals the player's UUID; an unowned pet
        // returns false.
        if (entity instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) {
            return ownable.getOwnerUUID().equals(player.getUUID());
        }
        return false;
    }

    private void fireSwordQi(ServerLevel level, ServerPlayer player, LivingEntity target) {
        // 3D 方向：从器灵眼睛指向目标眼睛
        Vec3 firePoint = getEyePosition();
        Vec3 toTarget = target.getEyePosition().subtract(firePoint);
        // A squared length under 1.0E-4 means the eyes are less than 0.01 apart, so no shot is
        // fired; the caller still resets the full cooldown.
        if (toTarget.lengthSqr() < 1.0E-4) {
            return;
        }
        Vec3 velocity = toTarget.normalize();
        // 水平面内与飞行方向垂直的横向基向量
        Vec3 lateral = new Vec3(-velocity.z, 0.0D, velocity.x);
        if (lateral.lengthSqr() < 1.0E-4) {
            lateral = new Vec3(1.0D, 0.0D, 0.0D);
        }
        lateral = lateral.normalize();

        ItemStack weapon = spiritSword;
        // Base 4 plus whatever vanilla-style bonus ModEnchantments derives from the sword against
        // this target.
        float damage = QI_DAMAGE + ModEnchantments.vanillaDamageBonus(weapon, target);

        // 从器灵所持剑上读取附魔效果（火焰/冰霜/恐吓/击退/连锁/经验）传给剑气。
        boolean doFire = ModEnchantments.level(weapon, Enchantments.FIRE_ASPECT) > 0
                || ModEnchantments.level(weapon, ModEnchantments.FLAME_SWORD_QI) > 0;
        int frostLvl = ModEnchantments.level(weapon, ModEnchantments.FROST_BLADE);
        int intimidateLvl = ModEnchantments.level(weapon, ModEnchantments.INTIMIDATE);
        int knockback = ModEnchantments.level(weapon, Enchantments.KNOCKBACK);
        boolean chain = ModEnchantments.level(weapon, ModEnchantments.CHAIN_LIGHTNING) > 0;
        // With the gambler enchantment the multiplier is uniform in [0.5, 3.0); without it the
        // multiplier is 0.
        float expMult = ModEnchantments.level(weapon, ModEnchantments.EXPERIENCE_GAMBLER) > 0
                ? 0.5F + level.random.nextFloat() * 2.5F : 0.0F;

        // doFire is passed for two separate constructor parameters.
        SpiritQiEntity qi = new SpiritQiEntity(level, player,
                firePoint, velocity, lateral,
                damage, doFire, doFire, frostLvl, intimidateLvl, knockback, chain, expMult);
        level.addFreshEntity(qi);

        level.playSound(null, blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 0.7F, 1.6F);
        // 发射瞬间的少量闪光粒子
        level.sendParticles(ParticleTypes.END_ROD, firePoint.x, firePoint.y, firePoint.z,
                6, 0.15D, 0.15D, 0.15D, 0.02D);
    }

    /** 朝向指定点：设置偏航（身体与头部）和俯仰。 */
    private void lookAt(Vec3 target) {
        double dx = target.x - getX();
        double dy = target.y - getEyeY();
        double dz = target.z - getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Subtracting 90° turns atan2's angle into Minecraft yaw, where 0 faces +Z; a target
        // straight along +Z gives atan2 = 90°, so yaw = 0.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        // Negated because Minecraft pitch is negative when looking up, so a target above the eyes
        // gives a negative pitch.
        float pitch = (float) -(Math.atan2(dy, horiz) * (180.0D / Math.PI));
        setYRot(yaw);
        yBodyRot = yaw;
        setYHeadRot(yaw);
        setXRot(pitch);
    }

    /**
     * Together with the four overrides below, this makes the spirit impossible to damage, click,
     * push or collide with.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false; // 永不受伤
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean isPickable() {
        return false; // 鼠标无法点选
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }
}
