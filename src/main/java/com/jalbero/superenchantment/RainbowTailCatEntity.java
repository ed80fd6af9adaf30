/*
 * An invulnerable, fire-immune cat that shows a colour-cycling glow at its tail and, while its
 * owner is blessed and within 8 blocks, fills the owner's rainbow value by 2 per second. The
 * server tick does all the work. Once the owner's value is full, the cat stops sitting and walks
 * to the owner, teleports back when more than 32 blocks away, shows hearts and purrs, and drops
 * one rainbow fur every 400 ticks. A signal in its persistent data can keep it from following. The
 * fur countdown is saved with the entity.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RainbowTailCatEntity extends Cat {
    /**
     * 400 ticks is 20 seconds between fur drops.
     */
    public static final int FUR_INTERVAL_TICKS = 400;
    public static final float CHARGE_PER_SECOND = 2f;
    public static final double AURA_RANGE = 8.0;
    /**
     * Counts down only while the owner's value is full, and starts at half an interval.
     */
    private int furTimer = 200;

    public RainbowTailCatEntity(EntityType<? extends RainbowTailCatEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Cat.createAttributes();
    }

    /** 转换一只原版猫（生命/主人数据沿用）。 */
    public static RainbowTailCatEntity from(ServerLevel level, Cat source) {
        // Copying the source's saved data and loading it gives the new cat the old one's health,
        // owner and other saved fields.
        RainbowTailCatEntity cat = new RainbowTailCatEntity(ModEntities.RAINBOW_TAIL_CAT.get(), level);
        CompoundTag tag = new CompoundTag();
        source.saveWithoutId(tag);
        cat.load(tag);
        return cat;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }

        // A tail particle every 4 ticks. The hue moves 0.012 per tick, so one full cycle takes
        // about 83 ticks.
        if (tickCount % 4 == 0) {
            Vec3 tail = tailPos();
            int rgb = Mth.hsvToRgb((tickCount * 0.012F) % 1.0F, 0.9F, 1.0F);
            server.sendParticles(RainbowGlowParticleOptions.shortLived(rgb, 0.22F, 12),
                    tail.x, tail.y, tail.z, 1, 0.02, 0.02, 0.02, 0.0);
        }

        // Everything after this needs an owner in the same level; the aura below reaches 8 blocks,
        // while following and the teleport back work at any distance.
        if (!(getOwner() instanceof ServerPlayer owner) || owner.level() != server) {
            return;
        }

        // Squared distance, so the 8-block aura compares against 64 and the 2-block follow check
        // against 4.
        double distSqr = distanceToSqr(owner);
        if (distSqr <= AURA_RANGE * AURA_RANGE
                && RainbowValue.isBlessed(owner)
                && RainbowValue.get(owner) < RainbowSwordData.MAX) {
            // 2 per second split over 20 ticks is 0.1 per tick; RainbowValue.add caps the value at
            // 100.
            RainbowValue.add(owner, CHARGE_PER_SECOND / 20F);
        }

        boolean full = RainbowValue.isFull(owner);

        // While the value is below full, the countdown is raised to at least 200, so after the
        // value fills the first fur takes at least 10 seconds.
        if (!full) {
            // 彩虹值未满：猫不跟随主人
            furTimer = Math.max(furTimer, FUR_INTERVAL_TICKS / 2); // 产毛计时器至少回到半个周期
            return; // 直接返回不跟随
        }
        // ========== 彩虹值已满 ==========

        // 检查是否有猫窝诱惑信号
        boolean lured = getPersistentData().getLong("CatNestLure") > server.getGameTime();

        // Only moves when farther than 2 blocks (4 squared) and not lured.
        if (distSqr > 4.0 && !lured) {
            if (isOrderedToSit() || isInSittingPose()) {
                setOrderedToSit(false);
                setInSittingPose(false);
            }
            // The path is renewed every 10 ticks, while the move and look targets are set every
            // tick.
            if (tickCount % 10 == 0) {
                getNavigation().moveTo(owner, 1.15);
            }
            getMoveControl().setWantedPosition(owner.getX(), owner.getY(), owner.getZ(), 1.15);
            getLookControl().setLookAt(owner, 30f, 30f);
            // 太远就直接瞬移回来
            if (distSqr > 32.0 * 32.0) {
                teleportTo(owner.getX(), owner.getY(), owner.getZ());
            }
            if (tickCount % 40 == 0) {
                server.playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_PURREOW, SoundSource.NEUTRAL, 0.5f, 1.5f);
            }
        } else if (!isOrderedToSit()) {
            getLookControl().setLookAt(owner, 20f, 20f);
        }

        // 每 0.6 秒一个爱心，每 2.4 秒一声呼噜
        if (tickCount % 12 == 0) {
            server.sendParticles(ParticleTypes.HEART, getX(), getY() + getBbHeight() + 0.15, getZ(),
                    1, 0.1, 0.05, 0.1, 0.0);
            if (tickCount % 48 == 0) {
                server.playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_PURR, SoundSource.NEUTRAL, 0.7f, 1.25f);
            }
        }

        // Counts down once per full-value tick; at 0 it drops one fur item, plays a sound and
        // starts a new 400-tick interval.
        if (--furTimer <= 0) {
            furTimer = FUR_INTERVAL_TICKS;
            ItemEntity drop = new ItemEntity(server, getX(), getY() + 0.35, getZ(),
                    new ItemStack(ModItems.RAINBOW_FUR.get()));
            drop.setDefaultPickUpDelay();
            server.addFreshEntity(drop);
            server.playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_AMBIENT, SoundSource.NEUTRAL, 0.8f, 1.4f);
        }
    }

    private static ItemStack findRainbowSword(ServerPlayer owner) {
        ItemStack held = owner.getMainHandItem();
        if (RainbowSwordData.isRainbowSword(held)) {
            return held;
        }
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack stack = owner.getInventory().getItem(i);
            if (RainbowSwordData.isRainbowSword(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Together with the two methods below, this makes the cat take no damage, including from fire.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    /**
     * Turns the body yaw into a forward direction and places the point 0.62 blocks behind the cat,
     * a little above the middle of its height.
     */
    private Vec3 tailPos() {
        float yaw = this.yBodyRot * Mth.DEG_TO_RAD;
        double fx = -Mth.sin(yaw);
        double fz = Mth.cos(yaw);
        return new Vec3(getX() - fx * 0.62, getY() + getBbHeight() * 0.55 + 0.22, getZ() - fz * 0.62);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the countdown keeps fur timing across reloads; readAdditionalSaveData leaves the
        // current value when the tag is missing.
        tag.putInt("FurTimer", furTimer);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("FurTimer")) {
            furTimer = tag.getInt("FurTimer");
        }
    }
}
