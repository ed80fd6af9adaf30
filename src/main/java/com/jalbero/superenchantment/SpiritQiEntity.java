/*
 * Sword qi fired by the sword spirit: it flies with the spirit's range and speed, never breaks
 * blocks, and on an entity hit first filters the target, then lets the parent apply damage, then
 * adds whichever extra effects the constructor enabled. A level of zero, a false chain flag or a
 * multiplier of zero or less switches that effect off.
 */
package com.jalbero.superenchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 剑灵发出的剑气：继承 SwordQiEntity，不破坏方块。
 * 命中时只对敌对生物或正在交战的目标生效，其余目标直接 discard。
 */
public class SpiritQiEntity extends SwordQiEntity {
    private final int frostLevel;
    private final int intimidateLevel;
    private final int knockbackLevel;
    private final boolean chainLightning;
    private final float xpMultiplier;

    public SpiritQiEntity(ServerLevel level, Player owner, Vec3 origin, Vec3 direction, Vec3 side, float damage, boolean flame, boolean ignite,
                          int frostLevel, int intimidateLevel, int knockbackLevel, boolean chainLightning, float xpMultiplier) {
        super(level, owner, origin, direction, side, SwordSpiritEntity.QI_RANGE, SwordSpiritEntity.QI_SPEED, damage, 1, SwordQiElement.IRON, flame, ignite);
        setBreaksBlocks(false);
        this.frostLevel = frostLevel;
        this.intimidateLevel = intimidateLevel;
        this.knockbackLevel = knockbackLevel;
        this.chainLightning = chainLightning;
        this.xpMultiplier = xpMultiplier;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        final Entity target = hit.getEntity();
        if (!(target instanceof LivingEntity living)) { discard(); return; }
        // Hitting a sword spirit returns without discarding, so the qi stays in the world instead
        // of being consumed.
        if (living instanceof SwordSpiritEntity) return;
        if (!isValidSpiritTarget(living)) { discard(); return; }
        final var owner = getOwner();
        // A server-side player owner is needed for the kill mark and chain lightning; otherwise
        // the qi is dropped.
        if (!(owner instanceof ServerPlayer player)) { discard(); return; }
        // 在造成伤害前标记剑灵击杀的经验倍率
        if (xpMultiplier > 0) ExperienceGamblerEvents.markSpiritKill(living, player, xpMultiplier);
        super.onHitEntity(hit);
        // Follow-up effects are skipped when the parent's hit removed this qi or killed the
        // target.
        if (isRemoved() || !living.isAlive()) return;
        if (frostLevel > 0) FrostBladeEvents.applyFrostbite(living, frostLevel);
        if (intimidateLevel > 0) IntimidateEvents.applyIntimidate(living, intimidateLevel);
        // Strength is 0.4 per level, so level 2 pushes with 0.8; knockback pushes away from the
        // given x and z, so negating the qi's motion pushes the target along its flight.
        if (knockbackLevel > 0) living.knockback(0.4 * knockbackLevel, -getDeltaMovement().x, -getDeltaMovement().z);
        if (chainLightning && level() instanceof ServerLevel sl) ChainLightningEvents.chainFromSword(sl, player, living);
    }

    private boolean isValidSpiritTarget(LivingEntity entity) {
        final var owner = getOwner();
        if (!(owner instanceof Player player)) return false;
        if (entity == player) return false;
        if (entity.isAlliedTo(player)) return false;
        if (SwordSpiritEntity.isOwnerPet(player, entity)) return false;
        // A combat target is the mob the owner last hurt or the one that last hurt the owner;
        // players qualify only that way, other mobs also when they are Enemy.
        boolean combatTarget = entity == player.getLastHurtMob() || entity == player.getLastHurtByMob();
        if (entity instanceof Player) return combatTarget;
        return entity instanceof Enemy || combatTarget;
    }
}
