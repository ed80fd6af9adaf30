package com.jalbero.superenchantment;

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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A sword-qi arc. Flies in a straight line, damages every living entity it passes (with
 * shield-blocking support), shears soft blocks when allowed, and discards on solid blocks, past its
 * range, or after {@link #MAX_LIFETIME} ticks. Drawn with server-sent particles.
 */
public class SwordQiEntity extends Projectile {

    /** Hard cap so an untracked qi can't linger forever. */
    private static final int MAX_LIFETIME = 200;
    /** Half width of the hit face. */
    private static final double HIT_HALF_WIDTH = 0.85;
    /** Half height of the hit face. */
    private static final double HIT_HALF_HEIGHT = 0.7;

    private static final EntityDataAccessor<Float> DATA_THICKNESS =
            SynchedEntityData.defineId(SwordQiEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT =
            SynchedEntityData.defineId(SwordQiEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_FLAME =
            SynchedEntityData.defineId(SwordQiEntity.class, EntityDataSerializers.BOOLEAN);

    /** Unit direction of travel. */
    private Vec3 direction = new Vec3(1, 0, 0);
    /** Lateral axis the arc is spread along. */
    private Vec3 side = new Vec3(0, 0, 1);

    /**
     * Distance travelled so far, in blocks. Each tick adds speed, and the qi is discarded once
     * this exceeds maxRange.
     */
    private double progress;
    /** Distance this qi may travel before it dissipates. */
    private double maxRange = SwordQiEnchantment.RANGE;
    /** Travel speed (blocks/tick); also scales the particle drift. */
    private double speed = 0.425;
    private float damage;
    private float thickness = 1.0f;
    private float density = 1.0f;
    private SwordQiElement element = SwordQiElement.IRON;
    private boolean flame;
    /** When set, every struck target is ignited for {@link SwordQiEnchantment#FLAME_IGNITE_SECONDS}s. */
    private boolean ignite;
    /** Whether this qi shears breakable blocks as it flies. */
    private boolean breaksBlocks = true;
    /**
     * Entity ids already struck, so one qi damages each target at most once even while it overlaps
     * the target over several ticks.
     */
    private final Set<Integer> alreadyHit = new HashSet<>();

    public SwordQiEntity(EntityType<? extends SwordQiEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    public SwordQiEntity(
            ServerLevel level,
            Player owner,
            Vec3 origin,
            Vec3 forward,
            Vec3 side,
            double range,
            double speed,
            float damage,
            int qiLevel,
            SwordQiElement element,
            boolean flame,
            boolean ignite) {
        this(ModEntities.SWORD_QI.get(), level);
        this.setOwner(owner);
        this.setPos(origin.x, origin.y, origin.z);
        // The arc drawing and hit stepping assume unit vectors, so the vectors are normalized
        // here. A zero vector would produce NaN.
        this.direction = forward.normalize();
        this.side = side.normalize();
        this.maxRange = range;
        this.speed = speed;
        this.damage = damage;
        this.thickness = SwordQiEnchantment.thicknessMultiplier(qiLevel);
        this.density = SwordQiEnchantment.particleDensity(qiLevel);
        this.element = element;
        this.flame = flame;
        this.ignite = ignite;
        // This is the yaw from the horizontal look direction, using atan2(x, z) converted to
        // degrees. Pitch is ignored.
        this.setYRot((float) (Math.atan2(forward.x, forward.z) * 180.0 / Math.PI));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_THICKNESS, 1.0f);
        builder.define(DATA_ELEMENT, SwordQiElement.IRON.ordinal());
        builder.define(DATA_FLAME, false);
    }

    @Override
    public void tick() {
        super.tick();

        // The lifetime cap holds even when speed is 0 or maxRange is never reached, for example
        // after an NBT load that reads 0.
        if (tickCount > MAX_LIFETIME) {
            discard();
            return;
        }

        Vec3 from = this.position();
        Vec3 to = from.add(direction.scale(speed));

        BlockHitResult blockHit = level().clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, from, to,
                this.getBoundingBox().expandTowards(direction.scale(speed)).inflate(1.0),
                this::canHitEntity);

        // Squared distances are compared, which keeps the order correct without a square root. A
        // MISS counts as infinitely far.
        double blockDist = blockHit.getType() == HitResult.Type.MISS
                ? Double.MAX_VALUE : from.distanceToSqr(blockHit.getLocation());
        double entityDist = entityHit == null
                ? Double.MAX_VALUE : from.distanceToSqr(entityHit.getLocation());

        // An entity hit that is equally close or closer is handled before the block, so a mob in
        // front of a wall still takes damage. After an entity hit the qi ignores the block this
        // tick.
        if (entityDist <= blockDist && entityHit != null) {
            onHitEntity(entityHit);
            // A raised shield discards the qi, which then goes no further.
            if (isRemoved()) {
                return;
            }
        } else if (blockHit.getType() != HitResult.Type.MISS && !tryBreakBlock(blockHit.getBlockPos())) {
            onHitSolidBlock(blockHit.getLocation());
            return;
        }

        setPos(to.x, to.y, to.z);
        progress += speed;
        spawnArc(to);
        if (flame) {
            spawnFlameOverlay(to);
        }

        // The check runs after the move, so the qi can overshoot maxRange by up to one step of
        // speed.
        if (progress > maxRange) {
            discard();
        }
    }

    /**
     * Try to shear the block at {@code pos} with the qi. Returns {@code true} if the qi may keep
     * flying (the block was destroyed or it was already air), or {@code false} if the qi should stop
     * (an unbreakable or too-hard block, an excluded block, or breaking disabled for this qi).
     */
    private boolean tryBreakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.isAir()) {
            return true; // nothing here, carry on
        }
        if (!breaksBlocks) {
            return false; // non-breaking qi hits every solid block
        }
        float hardness = state.getDestroySpeed(level(), pos);
        // A negative hardness marks an unbreakable block such as bedrock. With a threshold of 1.0
        // only very soft blocks can be sheared.
        if (hardness < 0 || hardness >= SwordQiEnchantment.BREAKABLE_HARDNESS) {
            return false; // unbreakable or too hard
        }
        if (SwordQiEnchantment.isBreakExcluded(state)) {
            return false; // lights, dirt, farmland & sand stop the qi but are never sheared
        }
        if (level() instanceof ServerLevel server) {
            // The second argument is false, meaning "not moving". Drops never happen because the
            // blocks are removed rather than destroyed.
            server.removeBlock(pos, false); // removed without drops
            // Level event 2001 is the vanilla block-break effect, and it takes the state id as its
            // data value.
            server.levelEvent(2001, pos, Block.getId(state)); // break particles + sound
        }
        return true;
    }

    private void onHitSolidBlock(Vec3 location) {
        if (level() instanceof ServerLevel server) {
            server.sendParticles(element.qiParticle(),
                    location.x, location.y, location.z, 12, 0.25, 0.25, 0.25, 0.02);
        }
        discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        if (!(target instanceof LivingEntity living)) {
            return;
        }
        // The id is recorded before the shield check. A blocked target therefore still counts as
        // hit, although a block also discards the qi.
        if (!alreadyHit.add(target.getId())) {
            return;
        }

        if (living.isBlocking() && isFacingShield(living)) {
            if (level() instanceof ServerLevel server) {
                server.playSound(null, living.getX(), living.getY(), living.getZ(),
                        SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0f, 1.0f);
                Vec3 p = living.getEyePosition().add(direction.scale(-0.4));
                server.sendParticles(element.qiParticle(),
                        p.x, p.y, p.z, 14, 0.3, 0.3, 0.3, 0.02);
            }
            // Negating the direction pushes the blocker away from the qi's approach.
            living.knockback(0.4, -direction.x, -direction.z);
            discard();
            return;
        }

        if (damage > 0) {
            // Hits can arrive inside the invulnerability window; reset invulnerableTime first so
            // every hit deals full damage.
            living.invulnerableTime = 0;
            living.hurt(damageSource(), damage);
            // This sets a fixed 10-tick window afterwards rather than restoring the previous
            // value.
            living.invulnerableTime = 10;
        }
        if (ignite) {
            living.setRemainingFireTicks(SwordQiEnchantment.FLAME_IGNITE_SECONDS * 20);
        }

        if ((damage > 0 || ignite) && level() instanceof ServerLevel server) {
            server.sendParticles(element.qiParticle(), living.getX(),
                    living.getY() + living.getBbHeight() * 0.5, living.getZ(),
                    10, 0.3, 0.3, 0.3, 0.02);
        }

        // The qi keeps flying (does not discard on a hit) so it can hit every entity in its path.
    }

    /** Toggle whether this qi shears breakable blocks. */
    public void setBreaksBlocks(boolean breaksBlocks) {
        this.breaksBlocks = breaksBlocks;
    }

    /** Whether the target is facing toward the qi's approach (i.e. its shield is up against us). */
    private boolean isFacingShield(LivingEntity living) {
        Vec3 look = living.getViewVector(1.0f).normalize();
        Vec3 toQi = this.position().subtract(living.position());
        // A qi exactly at the target's position has no direction, so it is treated as frontal and
        // the shield blocks it.
        if (toQi.lengthSqr() < 1.0e-6) {
            return true;
        }
        // > ~80° away from the look direction counts as a back hit — no shield block.
        return look.dot(toQi.normalize()) > 0.17;
    }

    private DamageSource damageSource() {
        Entity owner = getOwner();
        // An ownerless qi, such as one reloaded after its owner left, deals plain magic damage
        // without attribution.
        return owner == null
                ? damageSources().magic()
                : damageSources().indirectMagic(this, owner);
    }

    // ---- Particles ----

    private void spawnArc(Vec3 center) {
        double[][] base = {
                {0.0, 0.0}, {0.24, -0.18}, {0.42, -0.34}, {0.54, -0.48}, {0.60, -0.62}};
        ParticleOptions qi = element.qiParticle();
        // The spacing between particles never drops below 0.1 blocks, which caps the particle
        // count however high density goes.
        double step = Math.max(0.1, 0.24 / density);

        for (double[] layer : base) {
            double half = Math.max(0.12, layer[0] * thickness);
            double forward = layer[1] * thickness;
            // The +1 keeps at least one step, so lateral never divides by zero and each layer has
            // at least 3 particles.
            int steps = (int) (half / step) + 1;
            for (int k = -steps; k <= steps; k++) {
                double lateral = steps == 0 ? 0.0 : half * k / steps;
                Vec3 p = center.add(direction.scale(forward)).add(side.scale(lateral));
                emit(p, qi, 0.02);
            }
        }

        // Thicker arcs get extra layers ahead of and behind the center.
        if (thickness > 1.05f) {
            // For example, level 5 gives thickness 2.6 and density 1.4, so ceil(1.6 / 0.3 × 1.4) =
            // 8 extra layer pairs.
            int extra = (int) Math.ceil((thickness - 1.0f) / 0.3f * density);
            for (int e = 1; e <= extra; e++) {
                double forward = e * 0.3;
                for (int sign = -1; sign <= 1; sign += 2) {
                    double fw = forward * sign;
                    double half = Math.max(0.12, 0.34 * thickness);
                    int steps = (int) (half / step) + 1;
                    for (int k = -steps; k <= steps; k++) {
                        double lateral = half * k / steps;
                        Vec3 p = center.add(direction.scale(fw)).add(side.scale(lateral));
                        emit(p, qi, 0.02);
                    }
                }
            }
        }
    }

    private void spawnFlameOverlay(Vec3 center) {
        // Flame particles are only sent on one tick in three to limit packet volume.
        if (level().getGameTime() % 3 != 0) {
            return;
        }
        double[][] spots = {
                {0.0, 0.0}, {0.34, -0.26}, {-0.34, -0.26}, {0.52, -0.52}, {-0.52, -0.52}};
        for (double[] s : spots) {
            Vec3 p = center.add(direction.scale(s[1] * thickness)).add(side.scale(s[0] * thickness));
            emit(p, ParticleTypes.FLAME, 0.06);
        }
    }

    private void emit(Vec3 p, ParticleOptions particle, double spread) {
        if (level() instanceof ServerLevel server) {
            // offsets along the flight direction, scaled by this qi's speed
            double drift = speed * 0.35;
            // With a count of 0, the offset arguments times the last one act as a motion vector
            // rather than a random spread, so particles drift forward.
            server.sendParticles(particle, p.x, p.y, p.z, 0,
                    direction.x * drift, direction.y * drift, direction.z * drift, 1.0);
        }
    }

    // ---- Entity trait overrides ----

    @Override
    public boolean isNoGravity() {
        return true; // travels in a straight line regardless of the world's gravity rule
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        // This is a render distance of 256 blocks, compared as squared distances.
        return distanceSqr < 256.0 * 256.0;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false; // flying blades must not shove the player or block entities
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Hit living entities other than the owner and those already struck, so the nearest
        // struck one never hides another behind or inside it.
        return target instanceof LivingEntity && target != this.getOwner() && target.isAlive()
                && !alreadyHit.contains(target.getId());
    }

    // ---- NBT ----

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("QiDirX")) {
            direction = new Vec3(tag.getDouble("QiDirX"), tag.getDouble("QiDirY"), tag.getDouble("QiDirZ"));
        }
        if (tag.contains("QiSideX")) {
            side = new Vec3(tag.getDouble("QiSideX"), tag.getDouble("QiSideY"), tag.getDouble("QiSideZ"));
        }
        progress = tag.getDouble("QiProgress");
        maxRange = tag.getDouble("QiRange");
        speed = tag.getDouble("QiSpeed");
        damage = tag.getFloat("QiDamage");
        thickness = tag.getFloat("QiThickness");
        density = tag.getFloat("QiDensity");
        flame = tag.getBoolean("QiFlame");
        ignite = tag.getBoolean("QiIgnite");
        // Saves from before this key existed default to breaking blocks, which matches the field
        // default.
        breaksBlocks = !tag.contains("QiBreakBlocks") || tag.getBoolean("QiBreakBlocks");
        int ordinal = tag.getInt("QiElement");
        SwordQiElement[] values = SwordQiElement.values();
        // An out-of-range ordinal, from an absent key or a reordered enum, falls back to IRON.
        element = ordinal >= 0 && ordinal < values.length ? values[ordinal] : SwordQiElement.IRON;
        // Entity ids are only valid within a single session, so the saved ones are not restored:
        // after a reload they may match unrelated entities.
        alreadyHit.clear();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("QiDirX", direction.x);
        tag.putDouble("QiDirY", direction.y);
        tag.putDouble("QiDirZ", direction.z);
        tag.putDouble("QiSideX", side.x);
        tag.putDouble("QiSideY", side.y);
        tag.putDouble("QiSideZ", side.z);
        tag.putDouble("QiProgress", progress);
        tag.putDouble("QiRange", maxRange);
        tag.putDouble("QiSpeed", speed);
        tag.putFloat("QiDamage", damage);
        tag.putFloat("QiThickness", thickness);
        tag.putFloat("QiDensity", density);
        tag.putBoolean("QiFlame", flame);
        tag.putBoolean("QiIgnite", ignite);
        tag.putBoolean("QiBreakBlocks", breaksBlocks);
        tag.putInt("QiElement", element.ordinal());
        int[] ids = new int[alreadyHit.size()];
        int i = 0;
        for (int id : alreadyHit) {
            ids[i++] = id;
        }
        tag.putIntArray("QiHit", ids);
    }
}
