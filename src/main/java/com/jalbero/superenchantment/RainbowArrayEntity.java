/*
 * Places a spell circle entity at its owner's feet that follows the owner and, after a growth
 * period, periodically calls down rainbow meteors on chosen targets. All behaviour runs on the
 * server; the client only receives the synced fade-start tick and owner UUID. tick() keeps the
 * circle on its owner, tracks how long the owner has been missing, ends the circle through a fade
 * that leads to discard, and calls attack() on a fixed rhythm. attack() gathers candidates,
 * prefers ones not struck last round, and spawns one meteor and one particle beam per chosen
 * target.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * 幻影剑阵。施放后在玩家脚下生成一个跟随玩家的法阵，
 * 每 4t 在 30 格内随机锁定至多 3 个敌对或与玩家交战的目标，降下彩虹陨石。
 */
public class RainbowArrayEntity extends Entity {
    public static final int GROW_TICKS = 40;
    public static final int FADE_TICKS = 15;
    public static final double LOCK_RADIUS = 30.0;
    public static final double RING_RADIUS = 2.0;
    /**
     * Attacks fall on tickCount 40, 44, 48 and so on, because tick() tests (tickCount −
     * GROW_TICKS) % 4.
     */
    public static final int ATTACK_INTERVAL = 4;
    public static final int MAX_TARGETS_PER_ATTACK = 3;
    public static final float METEOR_DAMAGE = 10.0f;
    /** 开始淡出的 tick：>=0 表示阵已被收回，开始淡出 */
    private static final EntityDataAccessor<Integer> DATA_FADE_START =
            SynchedEntityData.defineId(RainbowArrayEntity.class, EntityDataSerializers.INT);
    /** 阵的主人 UUID（同步给客户端）。 */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(RainbowArrayEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * Kept on the server for saving; the synced copy in DATA_OWNER is what ownerUuid() reads
     * first.
     */
    private UUID ownerUuid;
    /**
     * Counts consecutive ticks in which the owner was missing, and is reset to zero whenever the
     * owner is present.
     */
    private int orphanTicks;
    private static final int ORPHAN_LIMIT = 100;
    /**
     * Entity ids chosen in the most recent attack, used only to push them to the back of the next
     * round's order.
     */
    private final List<Integer> recentTargets = new ArrayList<>();

    public RainbowArrayEntity(EntityType<? extends RainbowArrayEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public RainbowArrayEntity(ServerLevel level, Player owner) {
        this(ModEntities.RAINBOW_ARRAY.get(), level);
        this.ownerUuid = owner.getUUID();
        this.entityData.set(DATA_OWNER, Optional.of(owner.getUUID()));
        // The small 0.05 lift matches the height used when following the owner in tick().
        this.setPos(owner.getX(), owner.getY() + 0.05, owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(DATA_FADE_START, -1);
        b.define(DATA_OWNER, Optional.empty());
    }

    public int fadeStart() { return this.entityData.get(DATA_FADE_START); }
    public void startFade() {
        // Only the first call records a tick, so repeated calls cannot restart the fade timer.
        if (fadeStart() < 0) this.entityData.set(DATA_FADE_START, this.tickCount);
    }
    public boolean isFading() { return fadeStart() >= 0; }

    /** 阵主人 UUID（优先取同步值，否则取本地保存值）。 */
    public UUID ownerUuid() {
        Optional<UUID> synced = this.entityData.get(DATA_OWNER);
        // Returns null when neither the synced value nor the local field has been set.
        return synced.orElse(this.ownerUuid);
    }

    /** 解析主人实体；不在当前世界时返回 null。 */
    public Player owner() {
        UUID uuid = ownerUuid();
        if (uuid == null) return null;
        // Looks up the player only in this entity's level, so an owner in another dimension
        // resolves to null.
        return this.level().getPlayerByUUID(uuid);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return;
        if (!(this.level() instanceof ServerLevel server)) return;
        Player owner = owner();
        boolean ownerGone = owner == null || !owner.isAlive() || owner.level() != server;
        // 主人掉线/跨维/死亡：不立即消失，容忍 ORPHAN_LIMIT tick（5 秒）后再淡出。
        if (ownerGone) {
            // Fading starts on the 101st consecutive tick without the owner.
            if (++orphanTicks > ORPHAN_LIMIT) startFade();
        } else {
            orphanTicks = 0;
            // 跟随主人：偏离时把阵吸回主人脚下。
            if (this.distanceToSqr(owner) > 0.25) this.setPos(owner.getX(), owner.getY() + 0.05, owner.getZ());
        }
        if (isFading()) {
            // For example, a fade that starts at tick 200 discards the entity at tick 216. The
            // return also stops all attacks while fading.
            if (this.tickCount - fadeStart() > FADE_TICKS) this.discard();
            return;
        }
        // 展开：GROW_TICKS 之前不锁定目标。
        if (ownerGone || this.tickCount < GROW_TICKS) return;
        if ((this.tickCount - GROW_TICKS) % ATTACK_INTERVAL != 0) return;
        attack(server);
    }

    /** 扫阵 LOCK_RADIUS 内的有效目标，每次至多 3 个（尽量不重复；不够再重复）。 */
    private void attack(ServerLevel server) {
        Player owner = owner();
        // Repeats the check because attack() resolves the owner again instead of receiving it from
        // tick().
        if (owner == null || !owner.isAlive()) return;
        AABB area = new AABB(
                this.getX() - LOCK_RADIUS, this.getY() - LOCK_RADIUS, this.getZ() - LOCK_RADIUS,
                this.getX() + LOCK_RADIUS, this.getY() + LOCK_RADIUS, this.getZ() + LOCK_RADIUS);
        // Copied into a new ArrayList because the shuffle and sort below need a list that can be
        // changed.
        List<LivingEntity> candidates = new ArrayList<>(server.getEntitiesOfClass(
                LivingEntity.class, area, e -> e.isAlive() && isValidTarget(owner, e)));
        if (candidates.isEmpty()) return;
        Collections.shuffle(candidates);
        // 上一轮打过的排到后面，本轮优先换目标。
        candidates.sort((a, b) -> Boolean.compare(recentTargets.contains(a.getId()), recentTargets.contains(b.getId())));
        int count = Math.min(MAX_TARGETS_PER_ATTACK, candidates.size());
        // Cleared only after sorting, because the comparator reads the previous round's ids.
        recentTargets.clear();
        for (int i = 0; i < count; i++) {
            LivingEntity target = candidates.get(i);
            recentTargets.add(target.getId());
            lockBeam(server, target);
            // Each meteor is created with the owner, its target and the fixed 10 damage.
            server.addFreshEntity(new RainbowMeteorEntity(server, owner, target, METEOR_DAMAGE));
        }
        // 阵中心一圈淡淡的火花。
        for (ServerPlayer watcher : server.players()) {
            // Sent separately to each player with force set to true, so the particles also reach
            // distant viewers.
            server.sendParticles(watcher,
                    ParticleTypes.END_ROD,
                    true, this.getX(), this.getY() + 0.3, this.getZ(),
                    3, 0.3, 0.1, 0.3, 0.0);
        }
    }

    private static boolean isValidTarget(Player owner, LivingEntity entity) {
        // Excludes the owner, the owner's allies, rainbow tail cats and pets of the owner as
        // tested by SwordSpiritEntity.
        if (entity == owner || entity.isAlliedTo(owner)) return false;
        if (entity instanceof RainbowTailCatEntity) return false;
        if (SwordSpiritEntity.isOwnerPet(owner, entity)) return false;
        // 与玩家交战：玩家最近打过它，或它最近打过玩家。
        boolean involved = entity == owner.getLastHurtMob() || entity == owner.getLastHurtByMob();
        if (entity instanceof Player) return involved;
        // A player is a target only when it is involved in combat with the owner; any other entity
        // counts if it is an Enemy or is involved. For example, a wolf that just bit the owner
        // qualifies, while an untouched cow does not.
        return entity instanceof Enemy || involved;
    }

    /** 锁定后在阵环上随机一点生成一串彩色柔光粒子。 */
    private void lockBeam(ServerLevel server, LivingEntity target) {
        double angle = random.nextDouble() * Math.PI * 2;
        double armX = this.getX() + Math.cos(angle) * RING_RADIUS;
        double armZ = this.getZ() + Math.sin(angle) * RING_RADIUS;
        // angle / 2π lies in [0, 1), so each point on the ring maps to its own hue.
        int color = Mth.hsvToRgb((float) (angle / (Math.PI * 2)), 0.92f, 1.0f);
        for (ServerPlayer player : server.players()) {
            // Eight particles spread mostly upward (1.4 on y) form a thin vertical column at that
            // ring point.
            server.sendParticles(player, RainbowGlowParticleOptions.shortLived(color, 0.30f, 60),
                    true, armX, this.getY() + 0.25, armZ,
                    8, 0.04, 1.4, 0.04, 0.0);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("ArrayOwner")) {
            this.ownerUuid = tag.getUUID("ArrayOwner");
            // Restores the owner into the synced data as well, so a circle reloaded from a save
            // keeps following and attacking for the same player.
            this.entityData.set(DATA_OWNER, Optional.of(this.ownerUuid));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the owner is written to the save; the fade state, orphanTicks and recentTargets
        // start fresh after loading.
        if (this.ownerUuid != null) tag.putUUID("ArrayOwner", this.ownerUuid);
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
}
