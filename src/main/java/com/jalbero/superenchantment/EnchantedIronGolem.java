/*
 * Extends the vanilla iron golem into a 200-health guardian that either follows a player owner or
 * guards a fixed patrol point, and that splashes its melee damage onto nearby hostile mobs. Server
 * AI work runs in customServerAiStep once every 20 ticks. In patrol mode it goes to updatePatrol;
 * otherwise it resolves the owner, chases whoever recently hurt the owner, keeps within range of
 * the owner by walking or teleporting, and then looks for monsters. The owner's attacker is stored
 * as a UUID plus an expiry game time, set from outside through rememberOwnerAttacker. That pair is
 * read by the AI step, by the splash-damage filter and by hasOwnerAttacker, and all owner,
 * attacker and patrol state is written to and read back from saved NBT.
 */
package com.jalbero.superenchantment;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 附魔铁傀儡
 *
 * - 200 血量
 * - 攻击时对目标周围 2 格内的敌对生物造成相同伤害
 * - 跟随拥有者不走丢
 * - 自动攻击攻击拥有者的生物
 * - 攻击附近所有怪物
 * - 拥有者潜行右键可切换巡逻模式(不跟随玩家,站岗攻击怪物)
 */
public class EnchantedIronGolem extends IronGolem {

    /**
     * createAttributes uses this value to replace the base golem's maximum health.
     */
    public static final double MAX_HEALTH = 200.0D;
    public static final double AOE_RADIUS = 2.0D;
    public static final double TELEPORT_DISTANCE = 32.0D;
    public static final double WALK_TO_OWNER_DISTANCE = 4.0D;
    /**
     * The owner's attacker is remembered for 20 * 20 = 400 game ticks after it is recorded.
     */
    public static final int OWNER_ATTACKER_MEMORY_TICKS = 20 * 20;

    /** 巡逻时离开中心点的最大距离(格) */
    public static final double PATROL_RADIUS = 20.0D;

    /**
     * The patrol radius doubled gives 40 blocks. Beyond that the golem teleports back to the
     * centre, and between 20 and 40 blocks it walks back.
     */
    private static final double PATROL_TELEPORT_DISTANCE = PATROL_RADIUS * 2.0D;

    /** 目标刷新与距离检测的间隔(tick) */
    private static final int REFRESH_INTERVAL = 20;

    /**
     * The owner is kept as a UUID rather than a Player reference, so it survives saving. getOwner
     * resolves it again on every call.
     */
    @Nullable
    private UUID ownerUUID;

    @Nullable
    private UUID ownerAttackerUUID;
    /**
     * This is an absolute game time. The remembered attacker counts only while the current game
     * time is strictly below it.
     */
    private long ownerAttackerUntil;

    /**
     * When this flag is set, the owner cannot toggle patrol mode and the golem drops no death
     * loot.
     */
    private boolean summonedByEnchantment;

    private boolean patrolMode;
    @Nullable
    private BlockPos patrolCenter;

    private static final int TOGGLE_COOLDOWN_TICKS = 10;
    /**
     * Starting at -1000 lets the first toggle pass the 10-tick cooldown check at any non-negative
     * game time.
     */
    private long lastToggleTick = -1000L;

    /**
     * Marking the golem player-created and persistence-required keeps it from being treated as a
     * naturally spawned golem that can despawn.
     */
    public EnchantedIronGolem(EntityType<? extends EnchantedIronGolem> type, Level level) {
        super(type, level);
        this.setPlayerCreated(true);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return IronGolem.createAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH);
    }

    public void setOwner(@Nullable Player player) {
        this.ownerUUID = player == null ? null : player.getUUID();
    }

    @Nullable
    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    /**
     * Returns null on the client and whenever the owner is not in the server's online player list,
     * for example after logging out.
     */
    @Nullable
    public Player getOwner() {
        if (this.ownerUUID == null || !(this.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.getServer().getPlayerList().getPlayer(this.ownerUUID);
    }

    public void setSummonedByEnchantment(boolean summoned) {
        this.summonedByEnchantment = summoned;
    }

    public boolean isPatrolMode() {
        return this.patrolMode;
    }

    /** 潜行右键切换巡逻模式 */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only a sneaking owner of a golem that was not summoned by enchantment gets the toggle.
        // Every other interaction falls through to the iron golem's own handling.
        if (!this.summonedByEnchantment && this.isOwnedBy(player) && player.isShiftKeyDown()) {
            if (!this.level().isClientSide) {
                long now = this.level().getGameTime();
                // Debounces repeated interactions. With the last toggle at tick 100, an
                // interaction at tick 105 is ignored and one at tick 110 toggles again.
                if (now - this.lastToggleTick >= TOGGLE_COOLDOWN_TICKS) {
                    this.lastToggleTick = now;
                    this.togglePatrolMode();
                }
            }
            // Success is returned on both sides, including on the client where nothing toggles, so
            // the parent interaction is never reached for this gesture.
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        // 其他情况走父类默认交互
        return super.mobInteract(player, hand);
    }

    /**
     * Entering patrol pins the centre to the golem's current block and stops any walk in progress.
     * Leaving patrol keeps the old centre, which the next entry overwrites.
     */
    private void togglePatrolMode() {
        this.patrolMode = !this.patrolMode;
        if (this.patrolMode) {
            this.patrolCenter = this.blockPosition();
            this.getNavigation().stop();
        }
        this.level().playSound(null, this.blockPosition(),
                SoundEvents.IRON_GOLEM_REPAIR, SoundSource.NEUTRAL, 1.0F, 1.2F);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    this.getX(), this.getY() + 1.5D, this.getZ(),
                    30, 0.8D, 1.0D, 0.8D, 0.25D);
        }
    }

    /** 免疫坠落伤害 */
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        // Skips the parent fall handling entirely and reports that no fall damage was taken.
        return false;
    }

    /** 召唤出的附魔铁傀儡死亡不掉落 */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Summoned golems leave nothing behind on death.
        if (this.summonedByEnchantment) return;
        super.dropAllDeathLoot(level, source);
    }

    /**
     * Overwrites any earlier attacker and restarts the window. At game time 1000, the attacker is
     * remembered until tick 1400.
     */
    public void rememberOwnerAttacker(LivingEntity attacker) {
        this.ownerAttackerUUID = attacker.getUUID();
        this.ownerAttackerUntil = this.level().getGameTime() + OWNER_ATTACKER_MEMORY_TICKS;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.ownerUUID != null) {
            tag.putUUID("OwnerUUID", this.ownerUUID);
        }
        if (this.ownerAttackerUUID != null) {
            tag.putUUID("OwnerAttacker", this.ownerAttackerUUID);
        }
        // The expiry is written even when no attacker is stored. Loading treats it as meaningful
        // only alongside an attacker UUID.
        tag.putLong("OwnerAttackerUntil", this.ownerAttackerUntil);
        tag.putBoolean("SummonedByEnchantment", this.summonedByEnchantment);
        tag.putBoolean("PatrolMode", this.patrolMode);
        if (this.patrolCenter != null) {
            tag.putInt("PatrolX", this.patrolCenter.getX());
            tag.putInt("PatrolY", this.patrolCenter.getY());
            tag.putInt("PatrolZ", this.patrolCenter.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing UUID keys load as null, and missing numeric or boolean keys read as 0 or false,
        // so older saves come back ownerless and out of patrol.
        this.ownerUUID = tag.hasUUID("OwnerUUID") ? tag.getUUID("OwnerUUID") : null;
        this.ownerAttackerUUID = tag.hasUUID("OwnerAttacker") ? tag.getUUID("OwnerAttacker") : null;
        this.ownerAttackerUntil = tag.getLong("OwnerAttackerUntil");
        this.summonedByEnchantment = tag.getBoolean("SummonedByEnchantment");
        this.patrolMode = tag.getBoolean("PatrolMode");
        // Only the presence of PatrolX decides whether a centre is restored, because all three
        // coordinates are written together.
        this.patrolCenter = tag.contains("PatrolX")
                ? new BlockPos(tag.getInt("PatrolX"), tag.getInt("PatrolY"), tag.getInt("PatrolZ"))
                : null;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Throttles all custom logic to every 20th tick: tickCount 40 runs it, and ticks 41 to 59
        // return early.
        if (this.tickCount % REFRESH_INTERVAL != 0) {
            return;
        }
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Patrol mode ignores the owner completely, including any remembered attacker.
        if (this.patrolMode) {
            this.updatePatrol(serverLevel);
            return;
        }

        Player owner = getOwner();
        // If the owner is offline, dead or in another level, the golem falls back to the base
        // golem AI only.
        if (owner == null || !owner.isAlive() || owner.level() != this.level()) {
            return;
        }

        // 拥有者受到攻击时优先攻击攻击者
        if (ownerAttackerUUID != null && serverLevel.getGameTime() < ownerAttackerUntil) {
            Entity attacker = serverLevel.getEntity(ownerAttackerUUID);
            if (attacker instanceof LivingEntity living && living.isAlive() && living != owner) {
                this.setTarget(living);
            }
        }

        double distSqr = this.distanceToSqr(owner);
        // Squared distances avoid a square root: 32² = 1024 and 4² = 16. At 40 blocks (1600) the
        // golem teleports to the owner. At 10 blocks (100) it walks, but only when it has no
        // target, so it doesn't abandon a fight.
        if (distSqr > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
            this.teleportTo(owner.getX(), owner.getY(), owner.getZ());
            this.getNavigation().stop();
        } else if (distSqr > WALK_TO_OWNER_DISTANCE * WALK_TO_OWNER_DISTANCE && this.getTarget() == null) {
            this.getNavigation().moveTo(owner, 1.0D);
        }

        // 没有目标时，主动查找附近的怪物
        if (this.getTarget() == null) {
            // The search is centred on the owner, not the golem, and excludes the owner.
            LivingEntity enemy = this.findNearbyEnemy(owner);
            if (enemy != null) {
                this.setTarget(enemy);
            }
        }
    }

    @Nullable
    private LivingEntity findNearbyEnemy(Player owner) {
        return findNearbyEnemy(owner.getX(), owner.getY(), owner.getZ(), owner);
    }

    /**
     * 查找指定坐标周围的怪物
     */
    @Nullable
    private LivingEntity findNearbyEnemy(double x, double y, double z, @Nullable LivingEntity exclude) {
        // Scans a cube 32 blocks wide around the given point and returns the living Enemy closest
        // to that point, not to the golem. It returns null when none is found. On equal distances
        // the first one listed wins, because the comparison is strict.
        double radius = 16.0D;
        AABB box = new AABB(x - radius, y - radius, z - radius,
                x + radius, y + radius, z + radius);
        List<LivingEntity> enemies = this.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive()
                        && e instanceof Enemy
                        && e != exclude
                        && e != this);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : enemies) {
            double d = e.distanceToSqr(x, y, z);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /**
     * 巡逻模式：不跟随玩家，超出 PATROL_RADIUS 时走回巡逻中心点，
     * 并攻击附近的怪物。
     * 超出 PATROL_TELEPORT_DISTANCE 时会传送回巡逻中心。
     */
    private void updatePatrol(ServerLevel level) {
        // A missing centre is replaced by the current block and stored, so from then on the golem
        // guards that spot.
        BlockPos center = this.patrolCenter != null ? this.patrolCenter : this.blockPosition();
        this.patrolCenter = center;

        // 离巡逻中心过远时传送回去
        double dist = Math.sqrt(this.distanceToSqr(
                center.getX() + 0.5D, center.getY(), center.getZ() + 0.5D));
        if (dist > PATROL_TELEPORT_DISTANCE) {
            this.teleportTo(center.getX() + 0.5D, center.getY(), center.getZ() + 0.5D);
            this.getNavigation().stop();
        } else if (dist > PATROL_RADIUS) {
            // 走回巡逻中心
            this.getNavigation().moveTo(center.getX() + 0.5D, center.getY(), center.getZ() + 0.5D, 1.0D);
        }

        // 查找自身附近的怪物作为攻击目标
        LivingEntity current = this.getTarget();
        // Unlike follow mode, a dead current target is also replaced. The search is centred on the
        // golem itself, with nothing excluded.
        if (current == null || !current.isAlive()) {
            LivingEntity enemy = this.findNearbyEnemy(this.getX(), this.getY(), this.getZ(), null);
            if (enemy != null) {
                this.setTarget(enemy);
            }
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        // Splash damage follows only a successful hit, and only on the server.
        if (hit && !this.level().isClientSide) {
            applyAoeDamage(target);
        }
        return hit;
    }

    /**
     * 对主目标周围 AOE_RADIUS 内可攻击的生物造成相同伤害
     */
    private void applyAoeDamage(Entity primary) {
        // Uses the raw attack-damage attribute rather than the amount the primary hit actually
        // dealt.
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        Vec3 center = primary.position();
        AABB box = new AABB(
                center.x - AOE_RADIUS, center.y - AOE_RADIUS, center.z - AOE_RADIUS,
                center.x + AOE_RADIUS, center.y + AOE_RADIUS, center.z + AOE_RADIUS);

        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, box,
                this::canAoeHit);

        for (LivingEntity target : targets) {
            if (target == primary) continue;
            // The box is a cube 4 blocks wide, and this check narrows it to a sphere of radius 2.
            // A mob offset by (2, 0, 2) has squared distance 8, which is over 4, so it is skipped.
            if (target.distanceToSqr(primary) > AOE_RADIUS * AOE_RADIUS) continue;

            // 清除无敌时间后对 AOE 目标造成相同伤害
            target.invulnerableTime = 0;
            target.hurt(this.damageSources().mobAttack(this), damage);
            // 命中后设为 10 ticks 无敌时间
            target.invulnerableTime = 10;

            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // The vector passed runs from the target back toward the golem, matching the attacker
            // direction that knockback expects, so targets are pushed away from the golem.
            target.knockback(0.4D, -dx, -dz);
        }
    }

    /**
     * AOE 伤害目标过滤：
     * - 排除主人自己
     * - 玩家目标仅当该玩家近期攻击过主人时才攻击
     * - 怪物目标始终攻击
     * - 其他生物(猪/牛等)只在近期攻击过主人时才攻击
     */
    private boolean canAoeHit(LivingEntity candidate) {
        // Dead entities, the golem itself and the owner are never hit. Players are hit only while
        // they are the remembered attacker. Anything else is hit if it is an Enemy or the
        // remembered attacker, so villagers, animals and other golems are spared.
        if (!candidate.isAlive() || candidate == this) return false;
        Player owner = getOwner();
        if (owner != null && candidate == owner) return false;

        if (candidate instanceof Player) {
            // 玩家目标仅当其攻击过主人时才攻击
            return isOwnerAttacker(candidate);
        }

        // 怪物全部攻击；其他生物仅当攻击过主人时才攻击
        return candidate instanceof Enemy || isOwnerAttacker(candidate);
    }

    private boolean isOwnerAttacker(LivingEntity entity) {
        // The UUID must match and the memory must not have expired. An expired attacker no longer
        // counts, even though its UUID is still stored.
        return this.ownerAttackerUUID != null
                && this.ownerAttackerUUID.equals(entity.getUUID())
                && this.level().getGameTime() < this.ownerAttackerUntil;
    }

    public boolean isOwnedBy(Player player) {
        // An ownerless golem is owned by nobody, so every check returns false.
        return this.ownerUUID != null && this.ownerUUID.equals(player.getUUID());
    }

    public boolean hasOwnerAttacker() {
        // Reports an unexpired remembered attacker, using the same expiry rule as the AI step.
        return this.ownerAttackerUUID != null && this.level().getGameTime() < this.ownerAttackerUntil;
    }
}
