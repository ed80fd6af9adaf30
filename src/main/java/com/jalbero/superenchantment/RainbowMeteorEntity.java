/*
 * Runs a meteor on the server that spawns high above a living target and falls a fixed distance
 * each tick. It follows the target's x and z, and it strikes when it reaches the target, enters a
 * non-air block, or outlives its tick budget. Each tick it moves, adds FALL_SPEED to travelled,
 * and calls trail(), which sends glow particles along the segment it just fell. Their hue comes
 * from the running distance, so the colour carries on smoothly from tick to tick. impact() deals
 * damage, sends burst particles and sounds, then discards the meteor. Owner, target, damage and
 * distance are saved to NBT so a reloaded meteor resumes.
 */
package com.jalbero.superenchantment;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Falling rainbow meteor that strikes its target from above. */
public class RainbowMeteorEntity extends Entity {

    /**
     * The caster constructor places the meteor this many blocks above the target's feet.
     */
    public static final double SPAWN_HEIGHT = 20.0D;

    /**
     * Blocks fallen per tick. From 20 blocks up, the meteor reaches the target's feet within 15
     * ticks, well inside MAX_LIFE.
     */
    private static final double FALL_SPEED = 1.4D;
    /**
     * Once tickCount passes 80, the meteor strikes wherever it is, so a meteor that has lost its
     * target still ends.
     */
    private static final int MAX_LIFE = 80;

    // Trail rendering: 0.4-block steps, max 8 steps, short-lived particles so the
    // comet leaves a continuous rainbow line rather than dots.
    private static final double STEP_DISTANCE = 0.4D;
    /**
     * Cap on trail sub-steps. With FALL_SPEED 1.4 and STEP_DISTANCE 0.4, ceil(3.5) gives 4 steps,
     * so the cap is not reached.
     */
    private static final int MAX_STEPS = 8;
    /**
     * Lifetime handed to every trail sub-step particle.
     */
    private static final int TRAIL_LIFE = 9;

    /**
     * Looked up only when the meteor strikes, to choose the damage source.
     */
    @Nullable
    private UUID ownerUuid;
    /**
     * Resolved again on every tick through target(); when it is null or no longer resolves, the
     * meteor falls straight down its current column.
     */
    @Nullable
    private UUID targetUuid;
    /**
     * The default 7 holds only for the level-only constructor; the caster constructor and loading
     * from NBT both overwrite it.
     */
    private float damage = 7.0F;

    /** Impacts counted across all meteors (for the periodic emitter pop in {@link #impact}). */
    private static int IMPACT_COUNTER = 0;

    /** Total vertical blocks flown, so the rainbow hue continues smoothly along the whole fall. */
    private double travelled;

    /**
     * Turns off physics and gravity so that only tick() moves the meteor.
     */
    public RainbowMeteorEntity(EntityType<? extends RainbowMeteorEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Stores ids rather than references, so target() and damageSource() resolve them again each
     * time they are needed.
     */
    public RainbowMeteorEntity(ServerLevel level, Player caster, LivingEntity target, float damage) {
        this(ModEntities.RAINBOW_METEOR.get(), level);
        this.ownerUuid = caster.getUUID();
        this.targetUuid = target.getUUID();
        this.damage = damage;
        this.setPos(target.getX(), target.getY() + SPAWN_HEIGHT, target.getZ());
    }

    /**
     * No synced fields; every visible effect is sent as server particles, so the client keeps no
     * meteor state.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Nullable
    private LivingEntity target() {
        // Returns null on the client, when no target was set, or when the id no longer maps to a
        // living entity in this level.
        if (this.targetUuid == null || !(this.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.getEntity(this.targetUuid) instanceof LivingEntity living ? living : null;
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies stop here; all motion, effects and damage are decided on the server.
        if (this.level().isClientSide()) {
            return;
        }
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Checked before moving, so a timed-out meteor strikes at the last position it reached.
        if (this.tickCount > MAX_LIFE) {
            impact(serverLevel);
            return;
        }

        LivingEntity target = target();
        double oldY = getY();
        // With a target, the meteor snaps to its x and z every tick and so follows it as it moves.
        double x = target != null ? target.getX() : getX();
        double z = target != null ? target.getZ() : getZ();
        double y = oldY - FALL_SPEED;
        setPos(x, y, z);
        // Grows by exactly 1.4 each tick; trail() depends on this to work out the distance at each
        // sub-step.
        this.travelled += FALL_SPEED;

        // Dense interpolated particles along the segment this tick moved,
        // coloured by travelled distance along the rainbow.
        trail(serverLevel, new Vec3(x, y, z));

        // Strikes once y drops to 60% of the target's height above its feet; for a 1.8-tall target
        // at y=64, that is y<=65.08.
        if (target != null && y <= target.getY() + target.getBbHeight() * 0.6D) {
            impact(serverLevel);
            return;
        }
        // Also applies when there is no target: reaching a non-air block ends the fall there.
        if (!this.level().getBlockState(BlockPos.containing(x, y, z)).isAir()) {
            impact(serverLevel);
        }
    }

    /** Continuous rainbow trail, coloured along the fall distance. */
    private void trail(ServerLevel serverLevel, Vec3 newPos) {
        int steps = Mth.clamp((int) Math.ceil(FALL_SPEED / STEP_DISTANCE), 1, MAX_STEPS);
        // Size depends on entity id mod 3, giving 0.20, 0.24 or 0.28.
        float scale = 0.20F + 0.04F * (getId() % 3);
        for (int i = 1; i <= steps; i++) {
            // Walks down from just below the old position to the new one. For travelled=2.8 and 4
            // steps, the distances are 1.75, 2.1, 2.45 and 2.8 at heights newY+1.05, +0.7, +0.35
            // and +0. Factor 0 is skipped because the previous tick's last step already sat there.
            double factor = i / (double) steps;
            // Colour of this sub-step by the distance travelled when the meteor passed it.
            double travelledAtStep = this.travelled - FALL_SPEED * (1.0D - factor);
            int rgb = Mth.hsvToRgb(RainbowTrail.hueAt(travelledAtStep), 0.95F, 1.0F);
            double stepY = newPos.y + FALL_SPEED * (1.0D - factor);
            // Each player in the level gets its own send; the true flag lets a player farther from
            // the point still receive it.
            for (ServerPlayer player : serverLevel.players()) {
                serverLevel.sendParticles(player, RainbowGlowParticleOptions.shortLived(rgb, scale, TRAIL_LIFE), true,
                        newPos.x, stepY, newPos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                // every other step: a slightly larger glowing puff for weight.
                if (i % 2 == 0) {
                    // On even steps (2 and 4 here), adds a larger 0.44 puff with a 0.06 spread at
                    // the same point.
                    serverLevel.sendParticles(player, RainbowGlowParticleOptions.shortLived(rgb, 0.44F, TRAIL_LIFE), true,
                            newPos.x, stepY, newPos.z, 1, 0.06D, 0.06D, 0.06D, 0.0D);
                }
            }
        }
        // bright core at the leading tip.
        int headRgb = Mth.hsvToRgb(RainbowTrail.hueAt(this.travelled), 0.9F, 1.0F);
        // A single brighter, larger head particle that lives 7 ticks, sitting at the meteor's new
        // position.
        for (ServerPlayer player : serverLevel.players()) {
            serverLevel.sendParticles(player, RainbowGlowParticleOptions.shortLived(headRgb, 0.85F, 7), true,
                    newPos.x, newPos.y, newPos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * The shared ending for timeout, reaching the target and hitting a block; it ends with
     * discard(), and tick() returns right after calling it.
     */
    private void impact(ServerLevel serverLevel) {
        LivingEntity hit = target();
        DamageSource source = damageSource(serverLevel);
        if (hit != null && hit.isAlive()) {
            // Zeroing invulnerability first lets this hit land even during the target's damage
            // cooldown; it is then set to 10 ticks.
            hit.invulnerableTime = 0;
            hit.hurt(source, this.damage);
            hit.invulnerableTime = 10;
        }

        // Every impact always spawns the compact explosion particle; every tenth impact also
        // pops a large-scale explosion emitter.
        int rgb = Mth.hsvToRgb(RainbowTrail.hueAt(this.travelled), 0.9F, 1.0F);
        // The counter is static, so it is shared by all meteors: the 10th, 20th and every later
        // tenth strike overall gets the emitter, not each meteor's tenth.
        boolean bigBlast = (++IMPACT_COUNTER % 10) == 0;
        for (ServerPlayer player : serverLevel.players()) {
            serverLevel.sendParticles(player, ParticleTypes.EXPLOSION, true,
                    getX(), getY() + 0.3D, getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            if (bigBlast) {
                serverLevel.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true,
                        getX(), getY() + 0.3D, getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            // Eighteen glow particles with offsets 0.5, 0.4 and 0.5 and speed 0.02, coloured by
            // the hue at the final distance.
            serverLevel.sendParticles(player, RainbowGlowParticleOptions.shortLived(rgb, 0.45F, 12), true,
                    getX(), getY() + 0.3D, getZ(), 18, 0.5D, 0.4D, 0.5D, 0.02D);
            serverLevel.sendParticles(player, ParticleTypes.END_ROD, true,
                    getX(), getY() + 0.3D, getZ(), 6, 0.3D, 0.3D, 0.3D, 0.03D);
        }
        // A null player sends the sound to everyone nearby, the caster included.
        serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.8F, 1.35F);
        serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 1.5F);
        discard();
    }

    /**
     * Credits the caster as the attacker when they are found in this level; otherwise it falls
     * back to plain magic damage with no attacker.
     */
    private DamageSource damageSource(ServerLevel serverLevel) {
        Player owner = this.ownerUuid == null ? null : serverLevel.getPlayerByUUID(this.ownerUuid);
        return owner != null
                ? serverLevel.damageSources().indirectMagic(this, owner)
                : serverLevel.damageSources().magic();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Each id is read only if its key is present, so a missing key leaves that id null.
        if (tag.hasUUID("MeteorOwner")) {
            this.ownerUuid = tag.getUUID("MeteorOwner");
        }
        if (tag.hasUUID("MeteorTarget")) {
            this.targetUuid = tag.getUUID("MeteorTarget");
        }
        // Both values are always written by addAdditionalSaveData, so a save and load round trip
        // keeps them.
        this.damage = tag.getFloat("MeteorDamage");
        this.travelled = tag.getDouble("MeteorTravelled");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.putUUID("MeteorOwner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.putUUID("MeteorTarget", this.targetUuid);
        }
        tag.putFloat("MeteorDamage", this.damage);
        tag.putDouble("MeteorTravelled", this.travelled);
    }

    /**
     * Neither pickable nor collidable, so crosshair targeting and entity collision pass through
     * it.
     */
    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }
}
