// Stand-in for Minecraft's AbstractArrow: plain, the members the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractArrow extends Projectile {
    private static final EntityDataAccessor<Byte> PIERCE_LEVEL = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BYTE);

    protected boolean inGround;
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private final Set<Integer> piercedIds = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** An arrow leaving the owner's eyes; a player's arrow can be picked up. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        if (owner instanceof Player) {
            pickup = Pickup.ALLOWED;
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(PIERCE_LEVEL, (byte) 0);
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public byte getPierceLevel() {
        return entityData.get(PIERCE_LEVEL);
    }

    public void setPierceLevel(byte level) {
        entityData.set(PIERCE_LEVEL, level);
    }

    /**
     * Until it sticks in a block: finds the first block (clip) and the first living entity (box) on this tick's path,
     * posts ProjectileImpactEvent and, unless cancelled, hits it; then moves and falls unless no-gravity.
     */
    @Override
    public void tick() {
        baseTick();
        if (inGround) {
            return;
        }
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, from, to,
                getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.getType() != HitResult.Type.MISS && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            onHit(hit);
        }
        if (isRemoved() || inGround) {
            return;
        }
        // Unlike the game, which scales an arrow's motion by 0.99 each tick in air and by less in
        // water, this stub applies no drag, only the 0.05 gravity.
        motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (!isNoGravity()) {
            setDeltaMovement(motion.x, motion.y - 0.05, motion.z);
        }
    }

    /** Living entities not yet pierced. */
    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && target instanceof LivingEntity && !piercedIds.contains(target.getId());
    }

    /** Damage = base damage x speed, rounded up; the arrow goes on while it has pierce left, else it is discarded. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        // The game adds a random bonus to a critical arrow's damage; in this stub the crit flag
        // does not change the damage.
        int damage = (int) Math.ceil(Math.max(getDeltaMovement().length() * baseDamage, 0.0));
        Entity owner = getOwner();
        target.hurt(damageSources().arrow(this, owner != null ? owner : this), damage);
        if (getPierceLevel() > 0 && piercedIds.size() < getPierceLevel()) {
            piercedIds.add(target.getId());
        } else {
            // The game bounces an arrow back when the hurt call fails; this stub discards it
            // whatever hurt returns.
            discard();
        }
    }

    /** Sticks at the hit point. */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        critArrow = false;
        piercedIds.clear();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("inGround", inGround);
        tag.putBoolean("crit", critArrow);
        tag.putInt("PierceLevel", getPierceLevel());
        tag.putInt("pickup", pickup.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        baseDamage = tag.getDouble("damage");
        inGround = tag.getBoolean("inGround");
        critArrow = tag.getBoolean("crit");
        setPierceLevel((byte) tag.getInt("PierceLevel"));
        pickup = Pickup.values()[tag.getInt("pickup")];
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
