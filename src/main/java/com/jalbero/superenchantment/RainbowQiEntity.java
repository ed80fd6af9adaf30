/*
 * Moves a flat rectangular wall, width along side and thickness along normal, forward by speed
 * each server tick until progress exceeds range. Each advancing tick first checks that the next
 * position is loaded. It then queues every block cell swept by a grid of sample lines and damages
 * each living entity in the swept box once. Finally it draws rainbow trails at both wall ends and
 * moves on. Queued cells are drained the same tick, and clients render purely from the synced
 * width, visual thickness, progress, direction and side. The entity ends on the lifetime cap or
 * when its tail ends.
 */
package com.jalbero.superenchantment;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 彩虹剑气：沿前进方向推进的一道宽×厚矩形截面光墙。可切除路径上的方块，
 * 对穿过的生命体各造成一次伤害，并沿两端留下彩虹粒子。
 */
public class RainbowQiEntity extends Projectile {

    /**
     * Hard cap checked before anything else in tick: once tickCount exceeds this the entity is
     * discarded even if it is still advancing or has blocks queued.
     */
    private static final int MAX_LIFETIME = 300;
    /** 渲染用厚度 = 碰撞厚度 / 此数（让剑气扁得像硬币）。碰撞判定仍用 {@link #thickness}。 */
    public static final double VISUAL_THICKNESS_DIVISOR = 10.0;

    private boolean breaksBlocks = true;
    /**
     * Not written to or read from save data, so a reloaded wall always draws tip particles again.
     */
    private boolean tipParticles = true;

    /** 是否在剑气两端生成彩虹粒子。 */
    public void setTipParticles(boolean enable) {
        this.tipParticles = enable;
    }

    /** 是否破坏路径上的方块。 */
    public void setBreaksBlocks(boolean breaks) {
        this.breaksBlocks = breaks;
    }

    public boolean breaksBlocks() {
        return breaksBlocks;
    }

    /** 运动方向。 */
    private Vec3 direction = new Vec3(1, 0, 0);
    /** 截面“宽”方向。 */
    private Vec3 side = new Vec3(0, 0, 1);
    /** 截面“厚”方向（由 side × direction 得出）。 */
    private Vec3 normal = new Vec3(0, 1, 0);

    /**
     * These defaults match the synched defaults and are replaced by the server constructor or by
     * readAdditionalSaveData.
     */
    private double width = 3.0;
    private double thickness = 0.5;
    private double range = 10.0;
    private double speed = 0.25;
    private float damage = 8f;

    /** 已推进距离。 */
    private double progress = 0;

    /** 同一刀内每个生物只判一次。 */
    private final Set<Integer> alreadyHit = new HashSet<>();

    /** 待删的方块（平铺成 long，避免每块 new BlockPos）。 */
    private final LongArrayFIFOQueue pending = new LongArrayFIFOQueue();
    /** 推进结束后已经过的 tick 数。 */
    private int digTail;
    /**
     * Limit on digTail; when it is exceeded the non-advancing wall is discarded.
     */
    private static final int DIG_TAIL_TICKS = 120;

    /**
     * Only X and Z of side are synced; getQiSide rebuilds it with y fixed at 0. DATA_PROGRESS is
     * set from tick, not from syncRenderData.
     */
    private static final EntityDataAccessor<Float> DATA_WIDTH = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_THICKNESS = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_PROGRESS = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_X = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Y = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Z = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SIDE_X = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SIDE_Z = SynchedEntityData.defineId(RainbowQiEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Used for entities created from the registered type. Skipping frustum culling keeps the wall
     * drawn, since it is drawn width blocks wide regardless of the entity's own bounding box.
     */
    public RainbowQiEntity(EntityType<? extends RainbowQiEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    /**
     * @param start  起点
     * @param dir    前进方向（构造时归一化）
     * @param side   截面宽方向（构造时归一化）
     * @param width  截面宽度
     * @param thick  截面厚度
     * @param range  推进距离
     * @param speed  每 tick 推进距离
     * @param damage 对每个生物的一次性伤害
     */
    public RainbowQiEntity(ServerLevel level, Player owner, Vec3 start, Vec3 dir, Vec3 side,
                           double width, double thick, double range, double speed, float damage) {
        this(ModEntities.RAINBOW_QI.get(), level);
        setOwner(owner);
        setPos(start.x, start.y, start.z);
        // Both vectors are normalized before the normal is derived, so the offsets scale(u) and
        // scale(v) are true block distances.
        this.direction = dir.normalize();
        this.side = side.normalize();
        this.normal = computeNormal(this.side, this.direction);
        this.width = width;
        this.thickness = thick;
        this.range = range;
        this.speed = speed;
        this.damage = damage;
        // Yaw in degrees from atan2(x, z): dir (1,0,0) gives atan2(1,0)=π/2, so 90°. Pitch stays 0
        // even when dir has a y component.
        setYRot((float) (Mth.atan2(dir.x, dir.z) * 180.0 / Math.PI));
        setXRot(0);
        // Must run after all fields are assigned, otherwise clients would keep the defaults from
        // defineSynchedData.
        syncRenderData();
    }

    /**
     * Pushes the render thickness (collision thickness / 10), not the collision thickness, so
     * getQiThickness returns the flattened value.
     */
    private void syncRenderData() {
        entityData.set(DATA_WIDTH, (float) width);
        entityData.set(DATA_THICKNESS, (float) visualThickness());
        entityData.set(DATA_DIR_X, (float) direction.x);
        entityData.set(DATA_DIR_Y, (float) direction.y);
        entityData.set(DATA_DIR_Z, (float) direction.z);
        entityData.set(DATA_SIDE_X, (float) side.x);
        entityData.set(DATA_SIDE_Z, (float) side.z);
    }

    /** 渲染厚度 = 碰撞厚度 / {@value #VISUAL_THICKNESS_DIVISOR}，让剑气渲染成扁平硬币。 */
    private double visualThickness() {
        // Example: collision thickness 0.5 renders as 0.05.
        return thickness / VISUAL_THICKNESS_DIVISOR;
    }

    /**
     * Defaults are what clients see until syncRenderData overwrites them.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_WIDTH, 3.0F);
        builder.define(DATA_THICKNESS, 0.5F);
        builder.define(DATA_PROGRESS, 0.0F);
        builder.define(DATA_DIR_X, 1.0F);
        builder.define(DATA_DIR_Y, 0.0F);
        builder.define(DATA_DIR_Z, 0.0F);
        builder.define(DATA_SIDE_X, 0.0F);
        builder.define(DATA_SIDE_Z, 1.0F);
    }

    public float getQiWidth() {
        return entityData.get(DATA_WIDTH);
    }

    public float getQiThickness() {
        return entityData.get(DATA_THICKNESS);
    }

    /**
     * Written once per advancing tick, after the position update.
     */
    public float getQiProgress() {
        return entityData.get(DATA_PROGRESS);
    }

    /** 运动方向。 */
    public Vec3 getQiDirection() {
        // Rebuilt from floats, so it may be off from the server's double vector by float rounding.
        return new Vec3(entityData.get(DATA_DIR_X), entityData.get(DATA_DIR_Y), entityData.get(DATA_DIR_Z));
    }

    /** 截面宽方向（水平）。 */
    public Vec3 getQiSide() {
        return new Vec3(entityData.get(DATA_SIDE_X), 0.0, entityData.get(DATA_SIDE_Z));
    }

    /**
     * The cross product gives the thickness axis: side (0,0,1) × direction (1,0,0) = (0,1,0). When
     * side is parallel to direction or either is zero, the squared length falls under 1e-6 and
     * world up is used instead.
     */
    private static Vec3 computeNormal(Vec3 side, Vec3 direction) {
        Vec3 n = side.cross(direction);
        if (n.lengthSqr() < 1.0e-6) {
            return new Vec3(0, 1, 0);
        }
        return n.normalize();
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only read the synced data; all cutting, damage and particles come from the
        // server.
        if (level().isClientSide()) {
            return;
        }
        if (this.tickCount > MAX_LIFETIME) {
            discard();
            return;
        }

        Vec3 pos = position();
        // Computed even when no longer advancing, because drainCuts still uses it as its fallback
        // feedback position.
        Vec3 next = pos.add(direction.scale(speed));

        // 仍在推进剑气本体 → 有完整的前进段（段起点 pos、末点 next）。
        boolean advancing = progress <= range;
        // Example: range 10, speed 0.25; progress 10 still passes, moves to 10.25, and the next
        // tick is the first non-advancing one.
        if (advancing) {
            BlockPos futureBp = BlockPos.containing(next.x, next.y, next.z);
            // Only the chunk of the next point is checked; if it is unloaded the wall fades out
            // before cutting or hitting anything on this segment.
            if (!level().isLoaded(futureBp)) {
                fadeOut();
                discard();
                return;
            }
            // 此段切过的方块入队，随后由 drainCuts 移除。
            if (breaksBlocks) {
                collectCuts(pos, next);
            }
            // Hits and particles use the segment pos→next before the entity moves, so they cover
            // exactly the ground covered this tick.
            hitEntities(pos, next);
            spawnParticles(pos, next);
            setPos(next.x, next.y, next.z);
            progress += speed;
            entityData.set(DATA_PROGRESS, (float) progress);
        }

        // Runs on every tick, advancing or not; each call empties the whole queue.
        if (breaksBlocks) {
            drainCuts(next); // next 用作没有采样点时的反馈位置
        }

        // 本体已推进完毕（progress > range）→ 只剩破坏队列在收场。
        if (!advancing) {
            digTail++;
            // 过深、队列已空或超时即消散，不永驻。
            boolean tooDeep = getY() < level().getMinBuildHeight() - 8;
            if (tooDeep || pending.isEmpty() || digTail > DIG_TAIL_TICKS) {
                fadeOut();
                discard();
            }
        }
    }

    /** 消失时在当前位置撒一片柔和的彩虹光粒子。 */
    private void fadeOut() {
        // Particle count is width rounded and clamped to 8..60, e.g. width 3 gives 8. The spread
        // follows the wall's horizontal extent: with side (0,0,1), width 3 and thickness 0.5 the
        // deltas are x 0.5, y 0.75, z 2.0.
        if (!(level() instanceof ServerLevel server)) return;
        int tint = lighten(Mth.hsvToRgb(RainbowTrail.hueAt(progress), 0.9f, 1.0f), 0.15f);
        emit(server, RainbowGlowParticleOptions.shortLived(tint, 0.45f, 12), position(),
                Mth.clamp((int) Math.round(width), 8, 60),
                Math.abs(side.x) * width * 0.5 + 0.5,
                thickness * 0.5 + 0.5,
                Math.abs(side.z) * width * 0.5 + 0.5);
    }

    /** 把本段截面扫过的所有方块格入队（不去重，是否可破坏由 drainCuts 判定）。 */
    private void collectCuts(Vec3 a, Vec3 b) {
        // Grid of (uSteps+1)×(vSteps+1) lines across the section. Width 3, thickness 0.5 gives
        // uSteps 4 and vSteps 2, so u = -1.5, -0.75, 0, 0.75, 1.5 and v = -0.25, 0, 0.25: fifteen
        // lines. Cells shared by neighbouring lines are queued more than once; later copies are
        // already air when dequeued and are skipped.
        int uSteps = Math.max(1, Mth.ceil(width) + 1);
        int vSteps = Math.max(1, Mth.ceil(thickness) + 1);
        double halfW = width * 0.5;
        double halfT = thickness * 0.5;
        for (int iu = 0; iu <= uSteps; iu++) {
            double u = -halfW + (double) iu / uSteps * width;
            for (int iv = 0; iv <= vSteps; iv++) {
                double v = -halfT + (double) iv / vSteps * thickness;
                Vec3 fromP = a.add(side.scale(u)).add(normal.scale(v));
                Vec3 toP = b.add(side.scale(u)).add(normal.scale(v));
                addColumn(fromP, toP);
            }
        }
    }

    /** 把从 from 到 to 的线段经过的方块格入队。 */
    private void addColumn(Vec3 from, Vec3 to) {
        // steps is the largest per-axis cell distance between the endpoints, and steps+1 evenly
        // spaced points are sampled. Cells (0,64,0) to (2,64,1) give steps 2 at t = 0, 0.5, 1.
        int x0 = Mth.floor(from.x), y0 = Mth.floor(from.y), z0 = Mth.floor(from.z);
        int x1 = Mth.floor(to.x), y1 = Mth.floor(to.y), z1 = Mth.floor(to.z);
        int steps = Math.max(Math.abs(x1 - x0), Math.max(Math.abs(y1 - y0), Math.abs(z1 - z0)));
        // Both endpoints in one cell: that single cell is queued and the loop is skipped, which
        // would otherwise divide by zero.
        if (steps == 0) {
            pending.enqueue(BlockPos.asLong(x0, y0, z0));
            return;
        }
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            int x = Mth.floor(Mth.lerp(t, from.x, to.x));
            int y = Mth.floor(Mth.lerp(t, from.y, to.y));
            int z = Mth.floor(Mth.lerp(t, from.z, to.z));
            pending.enqueue(BlockPos.asLong(x, y, z));
        }
    }

    /** 清空队列并移除其中可破坏的方块；每第 4 块（最多 6 处）发爆炸粒子，有移除时播放切割反馈。 */
    private void drainCuts(Vec3 at) {
        // Uses a single mutable position for every lookup; the position is never stored beyond one
        // iteration.
        if (!(level() instanceof ServerLevel server) || pending.isEmpty()) return;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int removed = 0;
        double sx = 0, sy = 0, sz = 0;
        int n = 0;
        while (!pending.isEmpty()) {
            long key = pending.dequeueLong();
            mp.set(BlockPos.getX(key), BlockPos.getY(key), BlockPos.getZ(key));
            BlockState state = server.getBlockState(mp);
            // 空气/流体跳过，不可破坏（硬度<0，如基岩）不动。
            if (state.isAir() || !state.getFluidState().isEmpty() || state.getDestroySpeed(server, mp) < 0.0F) {
                continue;
            }
            server.removeBlock(mp, false);
            removed++;
            // removed & 3 is zero on the 4th, 8th, 12th… removal, and n < 6 stops after the 24th.
            // With 10 removals, cells 4 and 8 are sampled and averaged.
            if ((removed & 3) == 0 && n < 6) {
                sx += mp.getX() + 0.5;
                sy += mp.getY() + 0.5;
                sz += mp.getZ() + 0.5;
                n++;
                emitRaw(server, net.minecraft.core.particles.ParticleTypes.EXPLOSION,
                        new Vec3(mp.getX() + 0.5, mp.getY() + 0.5, mp.getZ() + 0.5), 1, 0, 0, 0);
            }
        }
        if (removed > 0) {
            // Fewer than four removals leave n at 0, so the fallback position is used.
            Vec3 c = n > 0 ? new Vec3(sx / n, sy / n, sz / n) : at;
            cuttingFeedback(server, c);
        }
    }

    /** 切割反馈：爆炸 + 彩虹光碎屑 + 爆炸音（按 tick 抽样，避免每 tick 刷屏）。 */
    private void cuttingFeedback(ServerLevel server, Vec3 at) {
        // The emitter fires only on ticks divisible by 6 and the sound only on ticks divisible by
        // 4, even if blocks are cut every tick.
        if ((tickCount % 6) == 0) {
            emitRaw(server, net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER, at, 1, 1.5, 1.0, 1.5);
        }
        // 彩虹光碎屑，颜色随推进距离变化。
        double drawn = progress + speed;
        int rgb = Mth.hsvToRgb(RainbowTrail.hueAt(drawn), 0.9f, 1.0f);
        emit(server, RainbowGlowParticleOptions.shortLived(lighten(rgb, 0.25f), 0.4f, 8), at,
                8, width * 0.12, thickness * 0.5 + 0.3, width * 0.12);
        if ((tickCount % 4) == 0) {
            server.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.45F, 1.5F);
        }
    }

    /** 向所有玩家强制发送任意粒子。 */
    private void emitRaw(ServerLevel server, net.minecraft.core.particles.ParticleOptions opts, Vec3 p,
                         int count, double dx, double dy, double dz) {
        // Sent to each player individually with the long-distance flag set; speed is always 0.
        for (ServerPlayer player : server.players()) {
            server.sendParticles(player, opts, true, p.x, p.y, p.z, count, dx, dy, dz, 0.0);
        }
    }

    private void hitEntities(Vec3 a, Vec3 b) {
        // The 0.15 inflation widens the box slightly beyond the exact wall corners.
        AABB area = sweepBox(a, b).inflate(0.15);
        for (Entity e : level().getEntities(this, area,
                ent -> ent instanceof LivingEntity && ent != getOwner() && ent.isAlive())) {
            // The id is recorded before the cat, ally, pet and dragon checks, so excluded entities
            // are also never re-examined by this wall.
            if (!alreadyHit.add(e.getId())) {
                continue;
            }
            LivingEntity living = (LivingEntity) e;
            if (living instanceof RainbowTailCatEntity) continue;
            // 不伤同队、主人的宠物和主人召唤的龙。
            if (getOwner() instanceof Player sp) {
                if (living.isAlliedTo(sp)
                        || SwordSpiritEntity.isOwnerPet(sp, living)
                        || (living instanceof SummonedDragonEntity dr && sp.getUUID().equals(dr.getOwnerId()))) {
                    continue;
                }
            }
            if (damage > 0) {
                // Clearing the cooldown lets the hit land even if the target was just hurt;
                // resetting to 10 afterwards keeps a short window.
                living.invulnerableTime = 0;
                living.hurt(damageSource(), damage);
                living.invulnerableTime = 10;
            }
            // Pushes along the travel direction on the horizontal axes only; knockback pushes away
            // from the vector it is given, so the direction is negated.
            living.knockback(0.5, -direction.x, -direction.z);
            if (level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.CRIT, living.getX(), living.getY() + living.getBbHeight() * 0.5,
                        living.getZ(), 8, 0.3, 0.3, 0.3, 0.05);
                // 命中处的短寿彩虹光点。
                int sparkle = lighten(Mth.hsvToRgb(RainbowTrail.hueAt(progress), 0.95f, 1.0f), 0.35f);
                emit(server, RainbowGlowParticleOptions.shortLived(sparkle, 0.45f, 10),
                        living.position().add(0, living.getBbHeight() * 0.5, 0), 6, 0.35, 0.35, 0.35);
                server.playSound(null, living.getX(), living.getY(), living.getZ(),
                        SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 0.7F, 1.25F);
            }
        }
    }

    private net.minecraft.world.damagesource.DamageSource damageSource() {
        Entity owner = getOwner();
        // Without an owner the damage is plain magic; with one, it is indirect magic crediting the
        // owner with this entity as the direct source.
        return owner == null ? damageSources().magic() : damageSources().indirectMagic(this, owner);
    }

    /** 本 tick 运动扫掠区域：起点截面 ∪ 终点截面的轴对齐包围盒。 */
    private AABB sweepBox(Vec3 a, Vec3 b) {
        // Axis-aligned box around the eight corners of the start and end sections. With side
        // (0,0,1), width 3, thickness 0.5, a (0,64,0) and b (0.25,64,0) it spans x 0..0.25, y
        // 63.75..64.25, z -1.5..1.5. Diagonal walls get a box larger than the wall itself.
        Vec3 half = side.scale(width * 0.5);
        Vec3 th = normal.scale(thickness * 0.5);
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        Vec3[] corners = {
                a.add(half).add(th), a.subtract(half).add(th),
                a.add(half).subtract(th), a.subtract(half).subtract(th),
                b.add(half).add(th), b.subtract(half).add(th),
                b.add(half).subtract(th), b.subtract(half).subtract(th)
        };
        for (Vec3 c : corners) {
            minX = Math.min(minX, c.x);
            minY = Math.min(minY, c.y);
            minZ = Math.min(minZ, c.z);
            maxX = Math.max(maxX, c.x);
            maxY = Math.max(maxY, c.y);
            maxZ = Math.max(maxZ, c.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** 沿剑气两端（向后偏移）生成彩虹粒子，颜色随推进距离循环。 */
    private void spawnParticles(Vec3 a, Vec3 b) {
        if (!(level() instanceof ServerLevel server) || !tipParticles) return;

        // With speed 0.25 the segment is 0.25 long, giving ceil(2.5)=3 points per end.
        double baseLen = a.distanceTo(b);

        // 每端粒子数：约每 0.1 格一个，限制在 1~32。
        int steps = Mth.clamp((int) Math.ceil(baseLen / 0.1), 1, 32);

        // 向后偏移量随剑气宽度缩放。
        double tipStroke = Mth.clamp(width * 0.45, 0.4, 18.0);

        // Width 3 gives tipStroke 1.35 and tailPush 1.09, so trail points sit 2.44 behind the
        // segment and 1.5 out to each side.
        double tailPush = 1.0 + width * 0.03;
        Vec3 sideOut = side.scale(width * 0.5);
        Vec3 pushTail = direction.scale(tipStroke + tailPush);

        // 粒子尺寸按实体 id 略有差异。
        float scale = 0.22f + 0.04f * (getId() % 3);

        for (int sign = -1; sign <= 1; sign += 2) {
            Vec3 sideVec = sideOut.scale(sign); // 截面两端各一侧

            // 端点再沿运动方向向后偏移。
            Vec3 offsetVec = sideVec.subtract(pushTail);

            for (int ti = 1; ti <= steps; ti++) {
                double tt = (double) ti / steps;
                Vec3 p = a.add(b.subtract(a).scale(tt)).add(offsetVec);
                // The hue tracks the distance travelled, so the colour keeps cycling smoothly from
                // one tick's segment to the next.
                double hueDist = progress + baseLen * tt;
                int rgb = Mth.hsvToRgb(RainbowTrail.hueAt(hueDist), 0.95f, 1.0f);
                emit(server, RainbowGlowParticleOptions.of(rgb, scale), p, 1, 0.03, 0.03, 0.03);
                // 每第 3 个点额外加一个稍大、更分散的粒子。
                if (ti % 3 == 0) {
                    emit(server, RainbowGlowParticleOptions.of(rgb, 0.42f), p, 1, 0.1, 0.1, 0.1);
                }
            }
        }
    }

    /**
     * Moves each channel toward 255 by the given fraction: r = 0 with 0.25 becomes (int) 63.75 =
     * 63. Any bits above the low 24 are dropped.
     */
    private static int lighten(int rgb, float amount) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        r = (int) (r + (255 - r) * amount);
        g = (int) (g + (255 - g) * amount);
        b = (int) (b + (255 - b) * amount);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Same per-player sending as emitRaw, typed to the rainbow glow options.
     */
    private void emit(ServerLevel server, RainbowGlowParticleOptions opts, Vec3 p, int count,
                      double dx, double dy, double dz) {
        for (ServerPlayer player : server.players()) {
            server.sendParticles(player, opts, true, p.x, p.y, p.z, count, dx, dy, dz, 0.0);
        }
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 256 × 256, i.e. render within 256 blocks.
        return distance < 256 * 256;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Same living/owner/alive test as the filter in hitEntities.
        return target instanceof LivingEntity && target != getOwner() && target.isAlive();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing direction or side keys keep the current vectors, and the normal is recomputed
        // afterwards from whichever pair results.
        if (tag.contains("QiDirX")) {
            direction = new Vec3(tag.getDouble("QiDirX"), tag.getDouble("QiDirY"), tag.getDouble("QiDirZ"));
        }
        if (tag.contains("QiSideX")) {
            side = new Vec3(tag.getDouble("QiSideX"), 0.0, tag.getDouble("QiSideZ"));
        }
        normal = computeNormal(side, direction);
        // Missing numeric keys read as 0, e.g. width 0 or speed 0.
        width = tag.getDouble("QiWidth");
        thickness = tag.getDouble("QiThickness");
        range = tag.getDouble("QiRange");
        speed = tag.getDouble("QiSpeed");
        damage = tag.getFloat("QiDamage");
        progress = tag.getDouble("QiProgress");
        // Entity ids are only valid within a single session, so the saved ones are not restored.
        alreadyHit.clear();
        // Missing key means true, matching the field default.
        breaksBlocks = !tag.contains("QiBreaks") || tag.getBoolean("QiBreaks");
        // Reloaded values reach clients here; progress is not part of this push and is next synced
        // when the wall advances.
        syncRenderData();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("QiDirX", direction.x);
        tag.putDouble("QiDirY", direction.y);
        tag.putDouble("QiDirZ", direction.z);
        tag.putDouble("QiSideX", side.x);
        // Side's y is not written; the loader rebuilds side with y 0.
        tag.putDouble("QiSideZ", side.z);
        tag.putDouble("QiWidth", width);
        tag.putDouble("QiThickness", thickness);
        tag.putDouble("QiRange", range);
        tag.putDouble("QiSpeed", speed);
        tag.putFloat("QiDamage", damage);
        tag.putDouble("QiProgress", progress);
        tag.putBoolean("QiBreaks", breaksBlocks);
        // Hit ids are written but readAdditionalSaveData never reads them back; digTail and the
        // block queue are not saved either.
        int[] ids = new int[alreadyHit.size()];
        int i = 0;
        for (int id : alreadyHit) {
            ids[i++] = id;
        }
        tag.putIntArray("QiHit", ids);
    }
}
